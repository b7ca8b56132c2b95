/*
 * Stores and reads payment transaction records in a local SQLite table, mapping each
 * TransactionObject field to a column named in TransactionRepository. The constructor opens the
 * writable database. Every public operation first calls checkIfIsNecessaryOpenBase, which reopens
 * the handle if it has been closed; insert, for example, closes it after each row. insert and
 * update build the same ContentValues and store enums as their ordinal numbers. Reads walk a
 * cursor and hand each row to getTransactionFromBase, which turns those ordinals back into enum
 * constants. Debug output from log appears only when the developer check passes.
 */
package stone.database.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import stone.application.enums.CardBrandEnum;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.xml.enums.InstalmentTypeEnum;
import stone.user.UserModel;
import stone.utils.GlobalInformations;

public class TransactionDAO {
    /**
     * Set only by the deprecated constructor.
     */
    private Context context;
    /**
     * Shared handle for every query. insert or close() can close it, and
     * checkIfIsNecessaryOpenBase reopens it on the next call.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Helper that owns the database file and runs the CREATE statement when a handle is first
     * requested.
     */
    private TransactionRepository transactionRepository;
    /**
     * Counts update() calls on this instance and is used only in log output. It is never reset.
     */
    private int updates = 0;

    /**
     * Opens the database right away through open(), as the other constructor does, so creating a
     * DAO touches disk.
     */
    public TransactionDAO() {
        this.transactionRepository = new TransactionRepository(context);
        open();
    }

    @Deprecated
    public TransactionDAO(Context context) {
        // Keeps the context before building the helper, which receives the same context.
        this.context = context;
        this.transactionRepository = new TransactionRepository(context);
        open();
    }

    private void runAlterTables() {
        try {
            sqLiteDatabase.execSQL("ALTER TABLE " +
                    TransactionRepository.TABLE_NAME + " ADD COLUMN " +
                    TransactionRepository.SALE_KEY + " TEXT IF NOT EXISTS;"
            );
        } catch (Exception e) {
        }
    }

    /**
     * Gets a writable handle, which lets the helper run onCreate on first use, then runs the cne
     * column step. This runs at construction and again whenever the handle is found closed.
     */
    private void open() {
        sqLiteDatabase = transactionRepository.getWritableDatabase();
        createExtraColumns();
    }

    private void createExtraColumns() {
        try {
            // Reads table info and adds cne as a TEXT column when the column index lookup returns
            // -1. Any exception from the query or the ALTER is swallowed, so open() carries on.
            Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA table_info(transaction_base)", null);
            if (cursor.getColumnIndex(TransactionRepository.CNE) == -1) {
                String ALTER_TABLE_QUERY = String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                        TransactionRepository.TABLE_NAME, TransactionRepository.CNE);
                sqLiteDatabase.execSQL(ALTER_TABLE_QUERY);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes one new row. idFromBase is not put, so SQLite assigns the AUTOINCREMENT id and the
     * passed object keeps whatever id it had. Failures are logged and swallowed, so the caller
     * gets no signal when the row was not stored.
     */
    public void insert(TransactionObject transactionObject) {
        checkIfIsNecessaryOpenBase();
        try {
            ContentValues values = new ContentValues();
            values.put(TransactionRepository.AMOUNT, transactionObject.getAmount());
            values.put(TransactionRepository.REQUEST_ID, transactionObject.getRequestId());
            values.put(TransactionRepository.EMAIL_CLIENT, transactionObject.getEmailSent());
            values.put(TransactionRepository.TIME_TO_PASS_TRANSACTION, transactionObject.getTimeToPassTransaction());
            values.put(TransactionRepository.INITIATOR_TRANSACTION_KEY, transactionObject.getInitiatorTransactionKey());
            values.put(TransactionRepository.RECIPIENT_TRANSACTION_IDENTIFICATION, transactionObject.getRecipientTransactionIdentification());
            values.put(TransactionRepository.CARD_HOLDER_NUMBER, transactionObject.getCardHolderNumber());
            values.put(TransactionRepository.CARD_HOLDER_NAME, transactionObject.getCardHolderName());
            values.put(TransactionRepository.ACTION_CODE, transactionObject.getActionCode());
            values.put(TransactionRepository.DATE, transactionObject.getDate());
            values.put(TransactionRepository.TIME, transactionObject.getTime());
            values.put(TransactionRepository.AID, transactionObject.getAid());
            values.put(TransactionRepository.ARCQ, transactionObject.getArcq());
            values.put(TransactionRepository.PINPAD_USED, transactionObject.getPinpadUsed());
            values.put(TransactionRepository.AUTHORIZATION_CODE, transactionObject.getAuthorizationCode());
            values.put(TransactionRepository.ICC_RELATED_DATA, transactionObject.getIccRelatedData());
            values.put(TransactionRepository.TRANSACTION_REFERENCE, transactionObject.getTransactionReference());
            values.put(TransactionRepository.SALE_KEY, transactionObject.getUserModelSale());
            values.put(TransactionRepository.CNE, transactionObject.getCne());

            // Enum columns are filled only for non-null values, so a null enum leaves its column
            // NULL. Each stored number is the constant's ordinal; for example, the third declared
            // constant is stored as 2.
            if (transactionObject.getCardBrand() != null)
                values.put(TransactionRepository.CARD_BRAND, transactionObject.getCardBrand().ordinal());

            if (transactionObject.getInstalmentTransaction() != null)
                values.put(TransactionRepository.NUMBER_OF_INSTALMENT, transactionObject.getInstalmentTransaction().ordinal());

            if (transactionObject.getTransactionStatus() != null)
                values.put(TransactionRepository.STATUS_OF_TRANSACTION, transactionObject.getTransactionStatus().ordinal());

            if (transactionObject.getInstalmentType() != null)
                values.put(TransactionRepository.INSTALMENT_TYPE, transactionObject.getInstalmentType().ordinal());

            if (transactionObject.getTypeOfTransaction() != null)
                values.put(TransactionRepository.TYPE_OF_TRANSACTION, transactionObject.getTypeOfTransaction().ordinal());

            sqLiteDatabase.insert(TransactionRepository.TABLE_NAME, null, values);
            // Closes the handle after each successful insert, and the next DAO call reopens it. If
            // an exception is thrown before this line, the handle stays open.
            sqLiteDatabase.close();

            log("Transaction added at base!: " + transactionObject.toString());

        } catch (Exception e) {
            Log.e("TransactionDAO", "This transaction has not been inserted into the base");
            e.printStackTrace();
        }
    }

    /**
     * Counts rows by selecting every row of the table and taking the cursor's row count.
     */
    public int getTransactionCount() {
        checkIfIsNecessaryOpenBase();
        String countQuery = "SELECT  * FROM " + TransactionRepository.TABLE_NAME;
        return sqLiteDatabase.rawQuery(countQuery, null).getCount();
    }

    /**
     * Overwrites the row whose id equals idFromBase with the object's fields. Unlike insert,
     * exceptions reach the caller, and the handle stays open afterwards.
     */
    public void update(TransactionObject transactionObject) {
        updates++;
        checkIfIsNecessaryOpenBase();

        ContentValues values = new ContentValues();
        values.put(TransactionRepository.AMOUNT, transactionObject.getAmount());
        values.put(TransactionRepository.REQUEST_ID, transactionObject.getRequestId());
        values.put(TransactionRepository.EMAIL_CLIENT, transactionObject.getEmailSent());
        values.put(TransactionRepository.TIME_TO_PASS_TRANSACTION, transactionObject.getTimeToPassTransaction());
        values.put(TransactionRepository.INITIATOR_TRANSACTION_KEY, transactionObject.getInitiatorTransactionKey());
        values.put(TransactionRepository.RECIPIENT_TRANSACTION_IDENTIFICATION, transactionObject.getRecipientTransactionIdentification());
        values.put(TransactionRepository.CARD_HOLDER_NUMBER, transactionObject.getCardHolderNumber());
        values.put(TransactionRepository.CARD_HOLDER_NAME, transactionObject.getCardHolderName());
        values.put(TransactionRepository.ACTION_CODE, transactionObject.getActionCode());
        values.put(TransactionRepository.DATE, transactionObject.getDate());
        values.put(TransactionRepository.TIME, transactionObject.getTime());
        values.put(TransactionRepository.AID, transactionObject.getAid());
        values.put(TransactionRepository.ARCQ, transactionObject.getArcq());
        values.put(TransactionRepository.PINPAD_USED, transactionObject.getPinpadUsed());
        values.put(TransactionRepository.AUTHORIZATION_CODE, transactionObject.getAuthorizationCode());
        values.put(TransactionRepository.ICC_RELATED_DATA, transactionObject.getIccRelatedData());
        values.put(TransactionRepository.TRANSACTION_REFERENCE, transactionObject.getTransactionReference());
        values.put(TransactionRepository.SALE_KEY, transactionObject.getUserModelSale());
        values.put(TransactionRepository.CNE, transactionObject.getCne());

        // A null enum is left out of the values, so the UPDATE keeps that column's existing number
        // instead of clearing it.
        if (transactionObject.getCardBrand() != null)
            values.put(TransactionRepository.CARD_BRAND, transactionObject.getCardBrand().ordinal());

        if (transactionObject.getInstalmentTransaction() != null)
            values.put(TransactionRepository.NUMBER_OF_INSTALMENT, transactionObject.getInstalmentTransaction().ordinal());

        if (transactionObject.getTransactionStatus() != null)
            values.put(TransactionRepository.STATUS_OF_TRANSACTION, transactionObject.getTransactionStatus().ordinal());

        if (transactionObject.getInstalmentType() != null)
            values.put(TransactionRepository.INSTALMENT_TYPE, transactionObject.getInstalmentType().ordinal());

        if (transactionObject.getTypeOfTransaction() != null)
            values.put(TransactionRepository.TYPE_OF_TRANSACTION, transactionObject.getTypeOfTransaction().ordinal());

        // The id is embedded as a quoted literal, and the id column's integer affinity turns, for
        // example, '7' into 7 before comparing. Ids assigned by AUTOINCREMENT start at 1, so an
        // object whose idFromBase is still 0 matches no row.
        String where = TransactionRepository.TRANSACTION_ID + " = '" + transactionObject.getIdFromBase() + "'";
        log(transactionObject.toString());
        log("update: " + updates);

        sqLiteDatabase.update(TransactionRepository.TABLE_NAME, values, where, null);
    }

    /**
     * Reads the largest id SQLite has issued for this table from sqlite_sequence, which
     * AUTOINCREMENT maintains; deleting rows does not lower it. Returns 0 when the table has never
     * received a row, because the cursor is then empty.
     */
    public int getLastTransactionId() {
        checkIfIsNecessaryOpenBase();
        Cursor cursor = sqLiteDatabase.query("sqlite_sequence", new String[]{"seq"},
                "name = ?", new String[]{TransactionRepository.TABLE_NAME}, null, null, null, null);
        int rowId = 0;

        if (cursor.moveToFirst())
            rowId = cursor.getInt(cursor.getColumnIndex("seq"));

        cursor.close();

        return rowId;
    }

    /**
     * Returns every row, newest id first. On an empty table moveToFirst fails and isAfterLast is
     * already true, so the loop body never runs and the list is empty.
     */
    public List<TransactionObject> getAllTransactionsOrderByIdDesc() {
        checkIfIsNecessaryOpenBase();
        List<TransactionObject> listTransactions = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TransactionRepository.TABLE_NAME + " ORDER BY id DESC";

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            listTransactions.add(getTransactionFromBase(cursor));


        // Dumps the rows through log only when there is something to show.
        if (!listTransactions.isEmpty()) {
            log("TRANSACTION BASE ===================================================");
            for (TransactionObject transactionObject : listTransactions)
                log(transactionObject.toString());
            log("====================================================================");
        }

        cursor.close();
        return listTransactions;
    }

    /**
     * Uses the same mapping as the descending variant but has no ORDER BY, so rows come in
     * whatever order SQLite returns them.
     */
    public List<TransactionObject> getAllTransactions() {
        checkIfIsNecessaryOpenBase();
        List<TransactionObject> listTransactions = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TransactionRepository.TABLE_NAME;

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            listTransactions.add(getTransactionFromBase(cursor));

        if (!listTransactions.isEmpty()) {
            log("TRANSACTION BASE ===================================================");
            for (TransactionObject transactionObject : listTransactions)
                log(transactionObject.toString());
            log("====================================================================");
        }

        cursor.close();
        return listTransactions;
    }

    /**
     * Returns the same result as getAllTransactions.
     */
    public List<TransactionObject> selectAll() {
        return getAllTransactions();
    }

    /**
     * Builds one object from the cursor's current row, looking up each column by name, so the
     * cursor must already sit on a row. Enum columns are read as ints and used as indexes into
     * values(); for example, a stored 1 becomes the second declared constant, and a number at or
     * past the enum's length throws ArrayIndexOutOfBoundsException.
     */
    private TransactionObject getTransactionFromBase(Cursor cursor) {
        TransactionObject transactionObject = new TransactionObject();
        transactionObject.setIdFromBase(cursor.getInt(cursor.getColumnIndex(TransactionRepository.TRANSACTION_ID)));
        transactionObject.setAmount(cursor.getString(cursor.getColumnIndex(TransactionRepository.AMOUNT)));
        transactionObject.setRequestId(cursor.getString(cursor.getColumnIndex(TransactionRepository.REQUEST_ID)));
        transactionObject.setEmailSent(cursor.getString(cursor.getColumnIndex(TransactionRepository.EMAIL_CLIENT)));
        transactionObject.setTimeToPassTransaction(cursor.getString(cursor.getColumnIndex(TransactionRepository.TIME_TO_PASS_TRANSACTION)));
        transactionObject.setInitiatorTransactionKey(cursor.getString(cursor.getColumnIndex(TransactionRepository.INITIATOR_TRANSACTION_KEY)));
        transactionObject.setRecipientTransactionIdentification(cursor.getString(cursor.getColumnIndex(TransactionRepository.RECIPIENT_TRANSACTION_IDENTIFICATION)));
        // setCardHolderNumber sends the stored text through CardUtil formatting again on every
        // read.
        transactionObject.setCardHolderNumber(cursor.getString(cursor.getColumnIndex(TransactionRepository.CARD_HOLDER_NUMBER)));
        transactionObject.setCardHolderName(cursor.getString(cursor.getColumnIndex(TransactionRepository.CARD_HOLDER_NAME)));
        transactionObject.setPinpadUsed(cursor.getString(cursor.getColumnIndex(TransactionRepository.PINPAD_USED)));
        transactionObject.setAuthorizationCode(cursor.getString(cursor.getColumnIndex(TransactionRepository.AUTHORIZATION_CODE)));
        transactionObject.setIccRelatedData(cursor.getString(cursor.getColumnIndex(TransactionRepository.ICC_RELATED_DATA)));
        transactionObject.setTransactionReference(cursor.getString(cursor.getColumnIndex(TransactionRepository.TRANSACTION_REFERENCE)));
        transactionObject.setActionCode(cursor.getString(cursor.getColumnIndex(TransactionRepository.ACTION_CODE)));
        transactionObject.setUserModelSale(cursor.getString(cursor.getColumnIndex(TransactionRepository.SALE_KEY)));
        transactionObject.setCne(cursor.getString(cursor.getColumnIndex(TransactionRepository.CNE)));
        // Only the ordinal is stored, so reordering or inserting constants in any of these enums
        // changes what existing rows decode to.
        int cardBrand = cursor.getInt(cursor.getColumnIndex(TransactionRepository.CARD_BRAND));
        transactionObject.setCardBrand(CardBrandEnum.values()[cardBrand]);
        transactionObject.setDate(cursor.getString(cursor.getColumnIndex(TransactionRepository.DATE)));
        transactionObject.setTime(cursor.getString(cursor.getColumnIndex(TransactionRepository.TIME)));
        transactionObject.setAid(cursor.getString(cursor.getColumnIndex(TransactionRepository.AID)));
        transactionObject.setArcq(cursor.getString(cursor.getColumnIndex(TransactionRepository.ARCQ)));

        int instalmentTransaction = cursor.getInt(cursor.getColumnIndex(TransactionRepository.NUMBER_OF_INSTALMENT));
        transactionObject.setInstalmentTransaction(InstalmentTransactionEnum.values()[instalmentTransaction]);

        int statusTransaction = cursor.getInt(cursor.getColumnIndex(TransactionRepository.STATUS_OF_TRANSACTION));
        transactionObject.setTransactionStatus(TransactionStatusEnum.values()[statusTransaction]);

        int instalmentType = cursor.getInt(cursor.getColumnIndex(TransactionRepository.INSTALMENT_TYPE));
        transactionObject.setInstalmentType(InstalmentTypeEnum.values()[instalmentType]);

        int typeOfTransaction = cursor.getInt(cursor.getColumnIndex(TransactionRepository.TYPE_OF_TRANSACTION));
        transactionObject.setTypeOfTransaction(TypeOfTransactionEnum.values()[typeOfTransaction]);

        return transactionObject;
    }

    /**
     * Reopens through open() when the handle was closed, which also reruns the cne column step,
     * and does nothing otherwise.
     */
    public void checkIfIsNecessaryOpenBase() {
        if (!sqLiteDatabase.isOpen())
            open();
    }

    /**
     * After this call, the next DAO operation reopens the handle automatically.
     */
    public void close() {
        sqLiteDatabase.close();
    }

    /**
     * Evaluates the developer check on every call and writes at error level under the
     * TransactionDAO tag only when the check passes.
     */
    private void log(String message) {
        boolean log = GlobalInformations.isDeveloper(GlobalInformations.getUserModel(0));
        if (log)
            Log.e("TransactionDAO", message);
    }


    /**
     * Removes every row by dropping the table and rebuilding it with the helper's CREATE
     * statement.
     */
    public void drop() {
        checkIfIsNecessaryOpenBase();
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS '" + TransactionRepository.TABLE_NAME + "'");
        transactionRepository.onCreate(sqLiteDatabase);
    }

    /**
     * Returns true whenever the DELETE ran without an exception, including when no row had that
     * id, and false only when execSQL threw. The return inside finally supplies the result on both
     * paths.
     */
    public boolean deleteTransactionById(int id) {
        boolean deleted = false;
        checkIfIsNecessaryOpenBase();
        try {
            String DELETE_TRANSACTION_QUERY = "DELETE FROM " + TransactionRepository.TABLE_NAME + " WHERE " + TransactionRepository.TRANSACTION_ID + " = " + id;
            sqLiteDatabase.execSQL(DELETE_TRANSACTION_QUERY);
            deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            deleted = false;
        } finally {
            return deleted;
        }
    }

    /**
     * Returns the rows whose sale_key equals the merchant's sak converted to a string, newest
     * first, with the value bound as a parameter. A row matches only if insert stored
     * getUserModelSale() in that same string form.
     */
    public List<TransactionObject> getAllBy(UserModel userModelSale) {
        checkIfIsNecessaryOpenBase();
        List<TransactionObject> listTransactions = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TransactionRepository.TABLE_NAME +
                " WHERE " + TransactionRepository.SALE_KEY + " = ?" +
                " ORDER BY id DESC";

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                new String[]{String.valueOf(userModelSale.getMerchantSak())});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            listTransactions.add(getTransactionFromBase(cursor));

        if (!listTransactions.isEmpty()) {
            log("TRANSACTION BASE ===================================================");
            for (TransactionObject transactionObject : listTransactions)
                log(transactionObject.toString());
            log("====================================================================");
        }

        cursor.close();
        return listTransactions;
    }

    /**
     * Returns the same result as getAllBy.
     */
    public List<TransactionObject> selectAllTransactionBy(UserModel userModel) {
        return getAllBy(userModel);
    }

    /**
     * Returns the row with that id, or null when none exists. In that case moveToFirst leaves the
     * cursor on no row, reading it throws, and the catch keeps the null result.
     */
    public TransactionObject findTransactionWithId(int idTransactionSelected) {
        checkIfIsNecessaryOpenBase();
        String selectQuery = "SELECT * FROM " + TransactionRepository.TABLE_NAME + " WHERE " + " id = " + idTransactionSelected;
        TransactionObject transactionObject = null;
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            transactionObject = getTransactionFromBase(cursor);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transactionObject;
    }
}
