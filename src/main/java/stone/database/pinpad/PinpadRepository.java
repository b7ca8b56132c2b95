/*
 * Defines the pinpad table schema and opens the SQLite database through SQLiteOpenHelper, using
 * the table name as the database name. onCreate runs the CREATE TABLE IF NOT EXISTS statement.
 * onUpgrade drops the table and rebuilds it, so a version change discards every stored pinpad.
 */
package stone.database.pinpad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PinpadRepository extends SQLiteOpenHelper {

    private static final int BASE_VERSION = 1;
    public static final String TABLE_NAME = "pinpad_base";

    public static final String PINPAD_ID = "id";
    public static final String PINPAD_NAME = "name";
    public static final String PINPAD_MAC = "mac_address";
    public static final String PINPAD_CONNECT = "time_to_connect";
    public static final String PINPAD_MANUFACTURER = "manufacturer";
    public static final String PINPAD_PRINT = "pinpad_base";

    /**
     * Identifiers are quoted and id autoincrements. mac_address has no UNIQUE constraint, so
     * duplicate MACs are kept out only by the check in PinpadDAO.insert.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' ( '" + PINPAD_ID + "' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , '" + PINPAD_NAME + "' TEXT, " + "'" + PINPAD_MAC + "' TEXT, '" + PINPAD_CONNECT + "' TEXT, '" + PINPAD_MANUFACTURER + "' TEXT, '" + PINPAD_PRINT + "' BOOLEAN)";

    public PinpadRepository(Context context) {

        // A null factory gives the default cursor, and BASE_VERSION decides when onUpgrade runs.
        super(context, TABLE_NAME, null, BASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
