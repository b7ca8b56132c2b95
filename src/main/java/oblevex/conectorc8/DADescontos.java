package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblevex.android.DaoTable;

public class DADescontos {

    /**
     * Shared by both methods; this class neither opens nor closes it.
     */
    private SQLiteDatabase conn;

    public DADescontos(SQLiteDatabase cn) {
        this.conn = cn;
    }

    /**
     * Insere um desconto
     */
    public void inserir(Desconto c) throws Exception {

        DaoTable tbDesconto = null;
        try {
            tbDesconto = new DaoTable(conn, "PKS_DESCONTOS", true);
            tbDesconto.setContent("NR_ID", c.id);
            tbDesconto.setContent("NR_CODIGO", c.codigo);
            tbDesconto.setContent("DS_DESCRICAO", c.descricao);
            tbDesconto.setContent("NR_VALOR", c.valor);

            tbDesconto.insert();

        } finally {
            DaoTable.dispose(tbDesconto);
        }
    }

    /**
     * Retorna a lista de descontos
     */
    public ArrayList<Desconto> retornaDescontos() {
        DaoTable tbDescontos = null;
        try {
            tbDescontos = new DaoTable(conn, "PKS_DESCONTOS", true);
            // Ordered by DS_DESCRICAO ascending, so the list comes back in description order; an
            // empty table gives an empty list, not null.
            tbDescontos.select(null, null, "DS_DESCRICAO");

            ArrayList<Desconto> lstDescontos = new ArrayList<Desconto>();

            while (!tbDescontos.isEoF()) {

                Desconto desconto = new Desconto();
                desconto.id = tbDescontos.getInt("NR_ID");
                desconto.codigo = tbDescontos.getInt("NR_CODIGO");
                desconto.descricao = tbDescontos.getString("DS_DESCRICAO");
                desconto.valor = tbDescontos.getDouble("NR_VALOR");

                lstDescontos.add(desconto);
            }
            return lstDescontos;

        } finally {
            DaoTable.dispose(tbDescontos);
        }

    }
}
