/*
 * Builds the paths of the application's folders from the Android Context and keeps one SQLite
 * connection for the whole process. The "rec", image and backup folders live on external storage
 * when the device offers it. The logs folder of getPathLogs and the database always stay in
 * internal storage. getDbConn and closeDb are synchronized on the class, so only one thread at a
 * time opens, scripts or closes the static connection.
 */
package oblevex.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import oblevex.apoio.ApoioSe;
import oblevex.java.Oblevex;

/**
 * Android side of the helpers: the application's folders and its shared SQLite connection.
 */
public abstract class ApoioAndroid extends ApoioSe {
    private static SQLiteDatabase _dbConn;

    /**
     * Maps Unix-style octal bits onto java.io.File's permission calls. Any owner, group or other
     * bit turns the permission on, and it is limited to the owner when neither group nor other has
     * it. For 0700, read is on (0444 & 0700 = 0400) and owner-only (0044 & 0700 = 0). For 0777 all
     * three are on for everyone.
     */
    public static void chmod(File f, int modo) {
        f.setReadable((modo & 0444) != 0, (modo & 0044) == 0);
        f.setWritable((modo & 0222) != 0, (modo & 0022) == 0);
        f.setExecutable((modo & 0111) != 0, (modo & 0011) == 0);
    }

    public static String getPathLogs(Context ctx) {
        return Oblevex.pathCombine(ctx.getFilesDir().getAbsolutePath(), "logs");
    }

    /**
     * The application's folder on external storage, or its private folder when there is none.
     */
    private static String getPathSDCard(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        return (dir != null ? dir : ctx.getFilesDir()).getAbsolutePath();
    }

    public static String getPathLogsSDCard(Context ctx) {
        return Oblevex.pathCombine(getPathSDCard(ctx), "logs");
    }

    /**
     * Folder that holds the "_debug.txt" switch of the communication log.
     */
    public static String getPathRecSDCard(Context ctx) {
        return Oblevex.pathCombine(getPathSDCard(ctx), "rec");
    }

    public static String getPathImagesSDCard(Context ctx) {
        return Oblevex.pathCombine(getPathSDCard(ctx), "imagens");
    }

    public static String getPathDatabase(Context ctx) {
        return ctx.getDatabasePath(getArqBanco()).getParent();
    }

    public static String getPathBackupDatabase(Context ctx) {
        return Oblevex.pathCombine(getPathSDCard(ctx), "backup");
    }

    private static String getArqBanco() {
        return "banco.db";
    }

    /**
     * Opens the shared connection, creating the tables of the script in the assets the first
     * time; each call takes a reference that closeDb gives back.
     */
    public static synchronized SQLiteDatabase getDbConn(Context ctx) {
        // An open connection is shared. acquireReference adds a reference, so the matching closeDb
        // drops only that one and the database stays open for the other holders.
        if (_dbConn != null && _dbConn.isOpen()) {
            _dbConn.acquireReference();
            return _dbConn;
        }
        File arq = ctx.getDatabasePath(getArqBanco());
        arq.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(arq, null);
        // Version 0 means the schema script has never completed on this file. setVersion(1) runs
        // inside the transaction, so a failed script leaves version 0 and runs again on the next
        // open.
        if (db.getVersion() == 0) {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(ctx.getApplicationContext().getAssets().open(getArqScript()), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String linha;
                while ((linha = r.readLine()) != null)
                    if (!linha.trim().startsWith("--"))
                        sb.append(linha).append('\n');
                Oblevex.closeReader(r);
                db.beginTransaction();
                // Commands are split on ';' after the "--" lines are dropped, so a ';' inside a
                // literal in the script would cut a command in two. Blank pieces, such as the one
                // after the last ';', are skipped.
                for (String comando : sb.toString().split(";"))
                    if (!comando.trim().isEmpty())
                        db.execSQL(comando);
                db.setVersion(1);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Closing first makes the finally block skip endTransaction; _dbConn keeps its
                // previous value.
                db.close();
                throw new IllegalStateException("Erro ao criar o banco de dados: " + e.getMessage(), e);
            } finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        _dbConn = db;
        return db;
    }

    public static synchronized void closeDb() {
        if (_dbConn != null && _dbConn.isOpen())
            _dbConn.close();
    }
}
