/*
 * Stores stub licences in a local SQLite table keyed by content URI string, with optional start
 * and end dates held as text written and read back through StubDateHelper. The constructor opens a
 * writable database through the nested open helper, which creates the table on first use; callers
 * call close when done, and every operation runs on the calling thread. saveLicense updates the
 * row for an existing content URI or inserts a new one, and loadLicense turns the first matching
 * row back into a StubLicense.
 */
package uk.co.quarator.MobileDrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * The StubDataProvider provides methods for accessing and modifying the stub data source.
 */
class StubDataProvider {
    private Context context;
    private MobileDrmStubDbOpenHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Shared by the open helper and deleteDatabase so both refer to the same file.
     */
    private final static String DATABASE_NAME = "mobiledrmstub.db";

    /**
     * These names must match the columns in LICENSE_TABLE_CREATE below.
     */
    private final static String LICENSE_TABLE_NAME = "license";
    private final static String LICENSE_TABLE_ID = "_id";
    private final static String LICENSE_TABLE_CONTENTURI = "contentUri";
    private final static String LICENSE_TABLE_STARTDATE = "startDate";
    private final static String LICENSE_TABLE_ENDDATE = "endDate";

    StubDataProvider(Context context) {
        this.context = context;

        this.dbHelper = new MobileDrmStubDbOpenHelper(this.context);
        // getWritableDatabase opens the file and, the first time, triggers onCreate to build the
        // table.
        this.db = dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Null dates are left out rather than stored: on insert the column stays NULL, but on update
     * an omitted column keeps its previous value, so saving a licence with a null date does not
     * clear a stored one.
     */
    private ContentValues getLicenseContentValues(StubLicense license) {
        ContentValues ret = new ContentValues();
        ret.put(LICENSE_TABLE_CONTENTURI, license.contentUri);
        if(license.startDate != null) {
            ret.put(LICENSE_TABLE_STARTDATE, StubDateHelper.toString(license.startDate));
        }
        if(license.endDate != null) {
            ret.put(LICENSE_TABLE_ENDDATE, StubDateHelper.toString(license.endDate));
        }
        return ret;
    }

    /**
     * Insert a new license into the stub data source.
     */
    private void insertLicense(StubLicense license) {
        db.insert(LICENSE_TABLE_NAME, null, getLicenseContentValues(license));
    }

    /**
     * Update the license with the given row id in the stub data source.
     */
    private void updateLicense(int contentId, StubLicense license){
        // The row id comes from saveLicense's lookup and is an int, so the where clause reads like
        // "_id = 3".
        db.update(LICENSE_TABLE_NAME, getLicenseContentValues(license), LICENSE_TABLE_ID + " = " + contentId, null);
    }

    /**
     * Insert or update the given license into the stub data source.
     */
    public void saveLicense(StubLicense license) {
        // Distinct query for just the _id of rows whose contentUri equals the licence's; if
        // several match, only the first returned row is updated.
        Cursor cursor = db.query(true, LICENSE_TABLE_NAME,
                new String[] {LICENSE_TABLE_ID},
                LICENSE_TABLE_CONTENTURI + "= ?", new String[] {license.contentUri},
                null, null, null, null);
        if(cursor!=null) {
            if(cursor.moveToFirst()){
                this.updateLicense(cursor.getInt(0), license);
            }else{
                this.insertLicense(license);
            }
        }
        cursor.close();
    }

    /**
     * Search for the license with the given contentUri in the stub data source.
     */
    public StubLicense loadLicense(String contentUri) {
        StubLicense license = null;
        // A null column list selects all columns, so each one is then located by name.
        Cursor cursor = db.query(true, LICENSE_TABLE_NAME, null,
                LICENSE_TABLE_CONTENTURI + "= ?", new String[] {contentUri},
                null, null, null, null);
        // With no matching row, license stays null, which callers treat as having no licence.
        if((cursor != null) && cursor.moveToFirst()) {
            String startDateString = cursor.getString(cursor.getColumnIndex(LICENSE_TABLE_STARTDATE));
            String endDateString = cursor.getString(cursor.getColumnIndex(LICENSE_TABLE_ENDDATE));
            Date startDate = null;
            Date endDate = null;
            if(startDateString != null) {
                startDate = StubDateHelper.parse(startDateString);
            }
            if(endDateString != null) {
                endDate = StubDateHelper.parse(endDateString);
            }
            license = new StubLicense(
                    cursor.getString(cursor.getColumnIndex(LICENSE_TABLE_CONTENTURI)),
                    startDate,
                    endDate
            );
        }
        cursor.close();
        return license;
    }

    /**
     * Deletes the license with the given contentUri in the stub data source.
     */
    public void deleteLicense(String contentUri) {
        // Removes every row with this contentUri; no match is not an error.
        db.delete(LICENSE_TABLE_NAME, LICENSE_TABLE_CONTENTURI + " = ?", new String[] {contentUri});
    }

    /**
     * Deletes the whole database file and returns true when Context reports it deleted; the next
     * open helper recreates an empty table.
     */
    public static boolean deleteDatabase(Context context) {
        return context.deleteDatabase(DATABASE_NAME);
    }

    static class MobileDrmStubDbOpenHelper extends SQLiteOpenHelper {
        private final static String LICENSE_TABLE_CREATE =
                "CREATE TABLE license (_id INTEGER PRIMARY KEY AUTOINCREMENT, contentUri TEXT, startDate TEXT, endDate TEXT);";

        private final static int DATABASE_VERSION = 1;

        MobileDrmStubDbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist; SQLiteOpenHelper compares
         * DATABASE_VERSION with the stored version for existing files.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(LICENSE_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
