/*
 * Checks whether a product code appears anywhere below a class in the PKS_HIERARQUIA table by
 * walking the hierarchy depth-first.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

public class ConectorHierarquia {

    private String _sMensagem;

    public String getMensagem() {
        return _sMensagem;
    }

    public boolean verificaExistanciaVinculo(SQLiteDatabase pConexao, int pCodigoExtrato, String pCodigoProduto) throws Exception {
        return percorreClasseRodizio(pConexao, pCodigoExtrato, pCodigoProduto);
    }

    // percorre a hierarquia recursivamente, descendo nas classes, até achar o produto
    private boolean percorreClasseRodizio(SQLiteDatabase pConexao, int pCodigoExtrato, String pCodigoProduto) throws SQLException {
        // Rows with FL_CLASSE 1 are subclasses, searched recursively through NR_ITEM_ID. Other
        // rows are compared by DS_CODIGO, and the scan stops at the first match. Each recursion
        // level opens its own table and disposes it in finally.
        boolean flag = false;
        DaoTable oTab = new DaoTable(pConexao, "PKS_HIERARQUIA", true);
        try {
            oTab.select(null, "NR_CLASSE_ID = " + pCodigoExtrato, null);

            while (!oTab.isEoF() && !flag) {

                if (oTab.getInt("FL_CLASSE") == 1) {
                    flag = percorreClasseRodizio(pConexao, oTab.getInt("NR_ITEM_ID"), pCodigoProduto);
                } else {
                    if (oTab.getString("DS_CODIGO").equals(pCodigoProduto)) {
                        flag = true;
                    }
                }
            }
        } finally {
            DaoTable.dispose(oTab);
        }
        return flag;
    }
}
