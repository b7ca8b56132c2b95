/*
 * Writes rows to and reads rows from the SQLite table PKS_CLASSE through DaoTable.
 */
package oblevex.conectorc8;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import oblevex.android.DaoTable;

class DAClasses
{
    public DAClasses()
    {
    }

    /**
     * Inserts one row built from nID, sNome and sDtAlt. dispose runs in finally, so the DaoTable
     * is released whether the insert succeeds or throws.
     */
    public void inserirClasse( SQLiteDatabase db,
                               int nID,
                               String sNome,
                               String sDtAlt) throws SQLException
    {
        DaoTable dtClasse = null;

        try
        {
            dtClasse = new DaoTable(db, "PKS_CLASSE", true);
            dtClasse.setContent("NR_ID", nID);
            dtClasse.setContent("DS_NOME", sNome);
            dtClasse.setContent("DT_ALT", sDtAlt);

            dtClasse.insert();
        }
        finally
        {
            DaoTable.dispose(dtClasse);
        }
    }

    /**
     * Returns an open DaoTable over PKS_CLASSE after calling select, without disposing it. The
     * caller owns it and must release it.
     */
    public DaoTable retornaClasses(SQLiteDatabase db) throws SQLException
    {
        DaoTable dtClasses;

        dtClasses = new DaoTable(db,"PKS_CLASSE", true);
        dtClasses.select(null, null, "NR_ID");

        return dtClasses;
    }
}
