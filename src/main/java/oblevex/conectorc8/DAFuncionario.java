package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

public class DAFuncionario {

    public void inserirFuncionario(final SQLiteDatabase cn, int cdId, int nrCodigo, String dsNome, String dsGrupo, String dsFuncao) throws SQLException {
        DaoTable tb = null;
        try {
            tb = new DaoTable(cn, "PKS_FUNCIONARIOS", true);
            tb.setContent("CD_ID", cdId);
            tb.setContent("NR_CODIGO", nrCodigo);
            tb.setContent("DS_NOME", dsNome);
            tb.setContent("DS_GRUPO", dsGrupo);
            tb.setContent("DS_FUNCAO", dsFuncao);

            tb.insert();

        } finally {
            DaoTable.dispose(tb);
        }

    }

    public DaoTable retornaFuncionario(final SQLiteDatabase cn, int cdId) throws SQLException {
        DaoTable tb = new DaoTable(cn, "PKS_FUNCIONARIOS", true);
        // cdId is an int, so concatenating it cannot break the SQL; if CD_ID repeats, every
        // matching row is returned.
        tb.select(null, "CD_ID = " + cdId, null);
        return tb;
    }
}
