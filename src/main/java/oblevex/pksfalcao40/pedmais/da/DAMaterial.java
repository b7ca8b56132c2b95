/*
 * Updates the NR_PRECO column in PKS_MATERIAL for rows whose CD_MATERIAL equals the given code,
 * using a DaoTable that is disposed of in finally.
 */
package oblevex.pksfalcao40.pedmais.da;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

public class DAMaterial {
    private SQLiteDatabase conn;
    public DAMaterial(SQLiteDatabase conn) {
        this.conn = conn;
    }

    /**
     * The returned string is always empty and carries no status, so errors reach the caller only
     * as thrown exceptions; for example, code A1 with valor 12.5 sets NR_PRECO to 12.5 where
     * CD_MATERIAL = 'A1'.
     */
    public String atualizaValorProduto(String cdMaterial, double valor) throws SQLException {

        DaoTable dtMaterial = null;
        try {
            StringBuilder filter = new StringBuilder();
            // Aspas simples duplicadas para não quebrar o literal SQL
            filter.append(" CD_MATERIAL  = '").append(String.valueOf(cdMaterial).replace("'", "''")).append("'");


            dtMaterial = new DaoTable(conn, "PKS_MATERIAL", true);
            dtMaterial.setContent("NR_PRECO", valor);
            dtMaterial.update(filter.toString());

        } finally {
            DaoTable.dispose(dtMaterial);
        }
        return "";
    }

}
