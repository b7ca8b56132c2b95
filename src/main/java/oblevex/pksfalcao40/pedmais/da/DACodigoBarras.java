/*
 * Reads, clears and inserts rows of the PKS_CODIGO_BARRAS table through DaoTable, using a SQLite
 * connection that the caller supplies. Each method opens its own DaoTable and disposes of it in
 * finally, so the table object is released even when a call throws.
 */
package oblevex.pksfalcao40.pedmais.da;

import android.database.sqlite.SQLiteDatabase;

import oblevex.android.DaoTable;
import oblevex.pksfalcao40.pedmais.model.CodigoDeBarras;

public class DACodigoBarras {
    private SQLiteDatabase conn;

    public DACodigoBarras(SQLiteDatabase conn) {
        this.conn = conn;
    }

    /**
     * Returns a new CodigoDeBarras even when no row matches, with its fields left at their
     * defaults, so callers check the fields rather than null; only the current row after the
     * select is read.
     */
    public CodigoDeBarras retornaCodigoDeBarras(String ds_codigo_barras)  {

        DaoTable dtCodigoBarras = null;
        CodigoDeBarras codigoDeBarras = null;

        try {
            StringBuilder filter = new StringBuilder();
            // Aspas simples duplicadas para não quebrar o literal SQL
            filter.append(" DS_CODIGO_BARRAS = '").append(String.valueOf(ds_codigo_barras).replace("'", "''")).append("'");

            dtCodigoBarras = new DaoTable(conn, "PKS_CODIGO_BARRAS", true);
            dtCodigoBarras.select(null, filter.toString(), null);

            codigoDeBarras = new CodigoDeBarras();
            if (!dtCodigoBarras.isEoF()) {
                codigoDeBarras.iNrId = dtCodigoBarras.getInt("NR_ID");
                codigoDeBarras.sDsCodigoBarras = dtCodigoBarras.getString("DS_CODIGO_BARRAS");
            }
        } finally {
            DaoTable.dispose(dtCodigoBarras);
        }
        return codigoDeBarras;
    }

    public void deleta() {
        DaoTable dtCodigoBarras = null;
        try {
            dtCodigoBarras = new DaoTable(conn, "PKS_CODIGO_BARRAS", true);
            dtCodigoBarras.delete();
        } finally {
            DaoTable.dispose(dtCodigoBarras);
        }
    }


    public void inserir(CodigoDeBarras codigoDeBarras) {
        DaoTable dtCodigoBarras = null;

        try {
            dtCodigoBarras = new DaoTable(conn, "PKS_CODIGO_BARRAS", true);
            // Both fields are copied as they are, so the caller sets iNrId; this method does not
            // generate it.
            dtCodigoBarras.setContent("NR_ID", codigoDeBarras.iNrId);
            dtCodigoBarras.setContent("DS_CODIGO_BARRAS", codigoDeBarras.sDsCodigoBarras);
            dtCodigoBarras.insert();

        } finally {
            DaoTable.dispose(dtCodigoBarras);
        }
    }


}
