/*
 * Looks up an employee by code in the local SQLite database and maps the first matching row into a
 * Funcionario. Returns null when no row matches. The DaoTable is disposed in finally, even when
 * reading fails.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import oblevex.android.DaoTable;

public class ConectorFuncionario {

    private String _sMensagem;

    public String getMensagem() {
        return _sMensagem;
    }

    public Funcionario retornaFuncionario(SQLiteDatabase pConexao, int pCodigo) throws Exception {

        Funcionario oFunc = null;
        DaoTable oTab = null;
        try {
            oTab = new DAFuncionario().retornaFuncionario(pConexao, pCodigo);
            if (!oTab.isEoF()) {
                oFunc = new Funcionario();
                oFunc.setCodigo(oTab.getInt("NR_CODIGO"));
                oFunc.setId(oTab.getInt("CD_ID"));
                oFunc.setNome(oTab.getString("DS_NOME"));
                oFunc.setFuncao(oTab.getString("DS_FUNCAO"));
                oFunc.setGrupo(oTab.getString("DS_GRUPO"));
            }
        } finally {
            DaoTable.dispose(oTab);
        }

        return oFunc;
    }
}
