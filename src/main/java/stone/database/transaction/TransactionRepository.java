/*
 * Defines the transaction table's name, column names and CREATE statement, and opens the SQLite
 * file through SQLiteOpenHelper. The helper creates the table the first time a database handle is
 * requested and drops and recreates it when the version changes. TransactionDAO builds all of its
 * SQL and ContentValues from these constants.
 */
package stone.database.transaction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TransactionRepository extends SQLiteOpenHelper {
    /**
     * Schema version passed to the helper. Raising it triggers onUpgrade, which discards every
     * stored transaction.
     */
    private static final int BASE_VERSION = 1;
    /**
     * Also used as the database file name in the constructor.
     */
    public static final String TABLE_NAME = "transaction_base";
    public static final String TRANSACTION_ID = "id";
    public static final String AMOUNT = "amount";
    public static final String REQUEST_ID = "request_id";
    public static final String EMAIL_CLIENT = "email_client";
    public static final String TIME_TO_PASS_TRANSACTION = "time_to_pass";
    public static final String INITIATOR_TRANSACTION_KEY = "itk";
    public static final String RECIPIENT_TRANSACTION_IDENTIFICATION = "atk";
    public static final String CARD_HOLDER_NUMBER = "holder_number";
    public static final String CARD_HOLDER_NAME = "holder_name";
    public static final String ACTION_CODE = "action_code";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String AID = "aid";
    public static final String ARCQ = "arcq";
    public static final String PINPAD_USED = "pinpad_used";
    public static final String AUTHORIZATION_CODE = "authorization_code";
    public static final String ICC_RELATED_DATA = "icc_related_data";
    public static final String TRANSACTION_REFERENCE = "transaction_reference";
    public static final String SALE_KEY = "sale_key";
    public static final String CNE = "cne";
    public static final String CARD_BRAND = "card_brand";
    public static final String NUMBER_OF_INSTALMENT = "number_of_instalment";
    public static final String STATUS_OF_TRANSACTION = "status";
    public static final String INSTALMENT_TYPE = "instalment_type";
    public static final String TYPE_OF_TRANSACTION = "type_of_transaction";

    /**
     * Every column name is a quoted identifier. id is AUTOINCREMENT, so ids are not reused after
     * deletes, and SQLite records the highest one in sqlite_sequence, which
     * TransactionDAO.getLastTransactionId reads. The five INTEGER columns after cne hold enum
     * ordinals. IF NOT EXISTS makes the statement a no-op when the table is already there.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' ( " +
                    "'" + TRANSACTION_ID + "' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL " + ", " +
                    "'" + AMOUNT + "' TEXT" + ", " +
                    "'" + REQUEST_ID + "' TEXT" + ", " +
                    "'" + EMAIL_CLIENT + "' TEXT" + ", " +
                    "'" + TIME_TO_PASS_TRANSACTION + "' TEXT" + ", " +
                    "'" + INITIATOR_TRANSACTION_KEY + "' TEXT" + ", " +
                    "'" + RECIPIENT_TRANSACTION_IDENTIFICATION + "' TEXT" + ", " +
                    "'" + CARD_HOLDER_NUMBER + "' TEXT" + ", " +
                    "'" + CARD_HOLDER_NAME + "' TEXT" + ", " +
                    "'" + ACTION_CODE + "' TEXT" + ", " +
                    "'" + DATE + "' TEXT" + ", " +
                    "'" + TIME + "' TEXT" + ", " +
                    "'" + AID + "' TEXT" + ", " +
                    "'" + ARCQ + "' TEXT" + ", " +
                    "'" + PINPAD_USED + "' TEXT" + ", " +
                    "'" + AUTHORIZATION_CODE + "' TEXT" + ", " +
                    "'" + ICC_RELATED_DATA + "' TEXT" + ", " +
                    "'" + TRANSACTION_REFERENCE + "' TEXT" + ", " +
                    "'" + SALE_KEY + "' TEXT" + ", " +
                    "'" + CNE + "' TEXT" + ", " +
                    "'" + CARD_BRAND + "' INTEGER" + ", " +
                    "'" + NUMBER_OF_INSTALMENT + "' INTEGER" + ", " +
                    "'" + STATUS_OF_TRANSACTION + "' INTEGER" + ", " +
                    "'" + INSTALMENT_TYPE + "' INTEGER" + ", " +
                    "'" + TYPE_OF_TRANSACTION + "' INTEGER);";

    /**
     * Uses the table name as the file name, with the default cursor factory and the version above.
     */
    public TransactionRepository(Context context) {
        super(context, TABLE_NAME, null, BASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the helper when the file is first created, and directly by TransactionDAO.drop
        // and onUpgrade after they drop the table.
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Upgrades by dropping the table and recreating it empty, whatever the old and new versions
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
