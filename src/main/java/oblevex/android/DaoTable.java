/*
 * Wraps one SQLiteDatabase and a table name in a stateful object. setContent calls gather values
 * in one ContentValues, which insert or update consume and then clear. select opens one Cursor
 * that isEoF advances and the getters read by column name. A new select, or dispose, closes the
 * previous cursor.
 */
package oblevex.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Locale;

/**
 * One table (or a FROM clause with joins) of an SQLite database: collects values to insert or
 * update, deletes, and reads the rows of a select one by one.
 */
public class DaoTable {
    private final SQLiteDatabase db;
    private final String tabela;
    private final boolean bIgnoraCaixa;
    private final ContentValues valores = new ContentValues();
    private final HashMap<String, Integer> colunas = new HashMap<String, Integer>();
    private Cursor cursor;

    /**
     * @param tabela a table name, or a whole FROM clause with aliases and joins, for a select
     * @param bIgnoraCaixa column names are looked up ignoring case and any "ALIAS." prefix
     */
    public DaoTable(SQLiteDatabase db, String tabela, boolean bIgnoraCaixa) {
        this.db = db;
        this.tabela = tabela.trim();
        this.bIgnoraCaixa = bIgnoraCaixa;
    }

    /**
     * Runs the select and leaves the cursor before the first row; isEoF moves to each row.
     */
    public void select(String[] colunas, String where, String orderBy) {
        fechaCursor();
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(colunas == null || colunas.length == 0 ? "*" : String.join(", ", colunas));
        sql.append(" FROM ").append(tabela);
        if (where != null && !where.trim().isEmpty())
            sql.append(" WHERE ").append(where);
        if (orderBy != null && !orderBy.trim().isEmpty())
            sql.append(" ORDER BY ").append(orderBy);
        cursor = db.rawQuery(sql.toString(), null);
        this.colunas.clear();
        String[] nomes = cursor.getColumnNames();
        // With bIgnoraCaixa, "p.Nome" and "c.NOME" both become the key "NOME". When two result
        // columns share a name, the later index wins.
        for (int i = 0; i < nomes.length; i++)
            this.colunas.put(chave(nomes[i]), i);
    }

    /**
     * Moves to the next row; true when there is none.
     */
    public boolean isEoF() {
        // Each call moves one row, so a loop must call it exactly once per row, as in while
        // (!t.isEoF()) { ... }. Before any select it returns true.
        return cursor == null || !cursor.moveToNext();
    }

    public String getString(String coluna) {
        int i = indice(coluna);
        return cursor.isNull(i) ? "" : cursor.getString(i);
    }

    public int getInt(String coluna) {
        return cursor.getInt(indice(coluna));
    }

    public double getDouble(String coluna) {
        return cursor.getDouble(indice(coluna));
    }

    public void setContent(String coluna, String valor) {
        valores.put(coluna, valor);
    }

    public void setContent(String coluna, int valor) {
        valores.put(coluna, valor);
    }

    public void setContent(String coluna, boolean valor) {
        valores.put(coluna, valor ? 1 : 0);
    }

    public void setContent(String coluna, double valor) {
        valores.put(coluna, valor);
    }

    public void insert() {
        // insertOrThrow throws on a failed insert. The values are then not cleared and stay for
        // the next insert or update.
        db.insertOrThrow(tabela, null, valores);
        valores.clear();
    }

    /**
     * @param where null updates every row
     */
    public void update(String where) {
        db.update(tabela, valores, where, null);
        valores.clear();
    }

    public void delete() {
        // Without a where clause every row of the table is deleted.
        delete(null);
    }

    public void delete(String where) {
        db.delete(tabela, where, null);
    }

    public static void dispose(DaoTable t) {
        if (t != null)
            t.fechaCursor();
    }

    private void fechaCursor() {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = null;
    }

    private String chave(String coluna) {
        if (!bIgnoraCaixa)
            return coluna;
        String c = coluna.trim();
        // For example, " p.Nome " becomes "NOME". A name without a dot is kept whole, because
        // lastIndexOf returns -1.
        return c.substring(c.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
    }

    private int indice(String coluna) {
        Integer i = colunas.get(chave(coluna));
        if (i == null)
            throw new IllegalArgumentException("Coluna inexistente: " + coluna);
        return i;
    }
}
