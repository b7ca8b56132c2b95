package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DAHierarquia {

    /**
     * The id argument is stored in NR_ORDEM, not in an id column. fl_classe is a boxed Boolean
     * that gets unboxed, so passing null throws NullPointerException before the insert.
     */
    public void inserirHierarquia(final SQLiteDatabase cn, int id, int classe, int item, String dtalteracao, Boolean fl_classe, String dsTipo, String dsDescricao, String dsCodigo, double vlPreco) throws SQLException {
        DaoTable tb = null;
        try {
            tb = new DaoTable(cn, "PKS_HIERARQUIA", true);
            tb.setContent("NR_ORDEM", id);
            tb.setContent("NR_CLASSE_ID", classe);
            tb.setContent("NR_ITEM_ID", item);
            tb.setContent("DT_ALTERACAO", dtalteracao);
            tb.setContent("FL_CLASSE", fl_classe.booleanValue());
            tb.setContent("DS_TIPO", dsTipo);
            tb.setContent("DS_DESCRICAO", dsDescricao);
            tb.setContent("NR_PRECO", vlPreco);
            tb.setContent("DS_CODIGO", dsCodigo);

            tb.insert();

        } finally {
            DaoTable.dispose(tb);
        }

    }

    /**
     * itemId is matched against NR_CLASSE_ID and codClasse against DS_CODIGO, so the check asks
     * whether that class already holds an item with that code.
     */
    public boolean verificaExistanciaVinculo(final SQLiteDatabase cm, int itemId, String codClasse) throws SQLException {
        DaoTable tb = new DaoTable(cm, "PKS_HIERARQUIA", true);
        try {
            // Escape single quotes so the code cannot break out of the SQL literal
            tb.select(null, " NR_CLASSE_ID = " + itemId + " AND DS_CODIGO = '" + String.valueOf(codClasse).replace("'", "''") + "'", null);
            // Any matching row counts, so duplicate links still give true, and the finally block
            // disposes the DaoTable on both branches after the answer is taken.
            if (tb.isEoF()) {
                return false;
            } else {
                return true;
            }
        } finally {
            DaoTable.dispose(tb);
        }
    }
}
