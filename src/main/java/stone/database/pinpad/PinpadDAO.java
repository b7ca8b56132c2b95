/*
 * Keeps known pinpads in a local SQLite table built by PinpadRepository. The constructor opens a
 * writable database, and insert and updatePinpad close it after writing. Because of that, most
 * public methods first call checkIfIsNecessaryOpenBase to reopen it. insert checks the MAC address
 * first and switches to updatePinpad when a row already has it, which gives insert-or-update
 * behaviour. Every read builds its PinpadObject through getPinpadFromBase(Cursor).
 */
package stone.database.pinpad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import stone.utils.GlobalInformations;
import stone.utils.PinpadObject;

public class PinpadDAO {

    /**
     * This connection is shared by all methods and may be closed after a write, so methods reopen
     * it instead of assuming it is open.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Context context;
    private PinpadRepository pinpadRepository;

    public PinpadDAO(Context context) {

        this.context = context;
        pinpadRepository = new PinpadRepository(context);
        // The database is opened eagerly so that sqLiteDatabase is non-null before
        // checkIfIsNecessaryOpenBase calls isOpen on it.
        open();
    }

    public void open() {
        sqLiteDatabase = pinpadRepository.getWritableDatabase();
    }

    public boolean insert(PinpadObject pinpad) {

        // This must run before isInsertedInBase, which queries sqLiteDatabase without reopening it
        // itself.
        checkIfIsNecessaryOpenBase();

        // Duplicates are detected by MAC address alone; name and the other fields play no part.
        boolean pinpadInBase = isInsertedInBase(pinpad.getMacAddress());

        if(!pinpadInBase){
            try {

                ContentValues values = new ContentValues();
                values.put(PinpadRepository.PINPAD_NAME, pinpad.getName());
                values.put(PinpadRepository.PINPAD_MAC, pinpad.getMacAddress());
                values.put(PinpadRepository.PINPAD_CONNECT, pinpad.getTimeToConnect());
                values.put(PinpadRepository.PINPAD_PRINT, pinpad.isPrintSupport());
                values.put(PinpadRepository.PINPAD_MANUFACTURER, pinpad.getManufacter());

                // The row id returned here is not checked, so true is returned whenever no
                // exception is thrown.
                sqLiteDatabase.insert(PinpadRepository.TABLE_NAME, null, values);
                // After this close, the next call on this DAO has to reopen the database.
                sqLiteDatabase.close();

                log("Pinpad added at base!: " + pinpad.toString());

                return true;

            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            } finally {
            }
        } else {
            Log.d("PinpadDAO", "This pinpad has not been inserted into the base");
            // An existing MAC turns the insert into an update of that row. The method returns
            // false because no new row was added.
            updatePinpad(pinpad);
            return false;
        }
    }

    /**
     * This method reopens the database first if the connection is closed. The table comes
     * back empty.
     */
    public void drop(){
        checkIfIsNecessaryOpenBase();
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PinpadRepository.TABLE_NAME);
        pinpadRepository.onCreate(sqLiteDatabase);
    }

    public boolean deletePinPadById(int id) {

        checkIfIsNecessaryOpenBase();

        try {
            // The id is concatenated into the SQL. Since execSQL reports no affected-row count,
            // true is returned even when no row has that id.
            String deleteCommand = "DELETE FROM " + PinpadRepository.TABLE_NAME + " WHERE " + PinpadRepository.PINPAD_ID + " = " + id;
            sqLiteDatabase.execSQL(deleteCommand);

            return true;
        } catch (Exception exception) {

            exception.printStackTrace();
            return false;

        } finally {

        }

    }

    public List<PinpadObject> getAllPinpads() {

        checkIfIsNecessaryOpenBase();

        List<PinpadObject> listValues = new ArrayList<>();
        String query = "SELECT * FROM " + PinpadRepository.TABLE_NAME;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            PinpadObject pinpad = getPinpadFromBase(cursor);

            listValues.add(pinpad);
            cursor.moveToNext();
        }
        // The dump goes through log, so it is written only under log's user-code condition.
        if(!listValues.isEmpty()) {
            log("PINPAD BASE ========================================================");
            for (PinpadObject p : listValues) {
                log(p.toString());
            }
            log("====================================================================");
        }
        // Only the cursor is closed; the database stays open.
        cursor.close();

        return listValues;
    }

    /**
     * Reads the current row by column name. The print flag comes back as an int, and any value
     * above zero means true: 1 gives true, 0 gives false.
     */
    private PinpadObject getPinpadFromBase(Cursor cursor){

        PinpadObject pinpad = new PinpadObject();
        pinpad.setId(cursor.getInt(cursor.getColumnIndex(PinpadRepository.PINPAD_ID)));
        pinpad.setName(cursor.getString(cursor.getColumnIndex(PinpadRepository.PINPAD_NAME)));
        pinpad.setMac_address(cursor.getString(cursor.getColumnIndex(PinpadRepository.PINPAD_MAC)));
        pinpad.setTimeToConnect(cursor.getString(cursor.getColumnIndex(PinpadRepository.PINPAD_CONNECT)));
        pinpad.setManufacter(cursor.getString(cursor.getColumnIndex(PinpadRepository.PINPAD_MANUFACTURER)));
        pinpad.setPrintSupport(cursor.getInt(cursor.getColumnIndex(PinpadRepository.PINPAD_PRINT)) > 0);

        return pinpad;
    }

    public void updatePinpad(PinpadObject pinpad){

        checkIfIsNecessaryOpenBase();

        ContentValues values = new ContentValues();
        values.put(PinpadRepository.PINPAD_NAME, pinpad.getName());
        values.put(PinpadRepository.PINPAD_MAC, pinpad.getMacAddress());
        values.put(PinpadRepository.PINPAD_CONNECT, pinpad.getTimeToConnect());
        values.put(PinpadRepository.PINPAD_PRINT, pinpad.isPrintSupport());
        values.put(PinpadRepository.PINPAD_MANUFACTURER, pinpad.getManufacter());

        // The MAC is bound as a parameter, and every row with that MAC gets the new values while
        // its id stays the same. A null MAC becomes the text "null" through String.valueOf.
        String where = PinpadRepository.PINPAD_MAC + " = ?";
        String[] whereArgs = new String[]{String.valueOf(pinpad.getMacAddress())};

        log("Hmmm..apparently this pinpad exists in base, I'll go update him with this where clause:"+where);
        log(pinpad.toString());

        sqLiteDatabase.update(PinpadRepository.TABLE_NAME, values, where, whereArgs);
        // Like insert, this closes the connection after writing.
        sqLiteDatabase.close();
    }

    private void checkIfIsNecessaryOpenBase(){
        // The database is reopened only when it has been closed.
        if(!sqLiteDatabase.isOpen()){
            open();
        }
    }

    private boolean isInsertedInBase(String mac) {

        String query = "SELECT * FROM " + PinpadRepository.TABLE_NAME +" WHERE "+ PinpadRepository.PINPAD_MAC +" = ?";

        PinpadObject pinpad = null;
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(mac)});

        // The MAC counts as present as soon as the cursor has a first row.
        if (cursor != null && cursor.moveToFirst()) {
            pinpad = getPinpadFromBase(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return pinpad != null;
    }

    /**
     * This method reopens a closed connection first. It returns null when no row has this id.
     */
    public PinpadObject getPinpadFromBase(int id) {

        checkIfIsNecessaryOpenBase();

        // The int id is concatenated, not bound.
        String query = "SELECT * FROM " + PinpadRepository.TABLE_NAME +" WHERE "+ PinpadRepository.PINPAD_ID +" = "+ id;

        PinpadObject pinpad = null;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            pinpad = getPinpadFromBase(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return pinpad;
    }

    public void close() {

        // After this close, public methods reopen the connection on their next call.
        sqLiteDatabase.close();
    }

    private void log(String msg){

        // Messages are written only when user model 0 exists and its user code equals 1908;
        // otherwise log does nothing.
        if(GlobalInformations.getUserModel(0) != null ) {
            if (GlobalInformations.getUserModel(0).getUserCode() == 1908)
                Log.e("PinpadDAO", msg);
        }
    }
}
