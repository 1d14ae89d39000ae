/*
 * Keeps body-measurement rows (a date text, five numeric columns and a save value) in one SQLite
 * table, "mainTable", in the database "MyDb". The constructor only builds the SQLiteOpenHelper;
 * open() must run before any insert, query, update or delete, because db stays null until then.
 * The query methods return cursors already moved to their first row, and the COL_ constants read
 * columns from them by position. close() closes the helper and with it the database that open()
 * got.
 */
package brarovan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_DATE = "date";
    public static final String KEY_BMI = "bmi";
    public static final String KEY_BODYFAT = "bodyfat";
    public static final String KEY_BODYDENSITY = "bodydensity";
    public static final String KEY_LEANMASS = "leanmass";
    public static final String KEY_FATMASS = "fatmass";
    public static final String KEY_SAVE = "save";

    /**
     * Column order of every query; the COL_ indexes below depend on it, so reordering this array
     * changes what each index reads.
     */
    public static final String[] ALL_KEYS = new String[] {KEY_ROWID, KEY_DATE, KEY_BMI, KEY_BODYFAT, KEY_BODYDENSITY, KEY_LEANMASS,KEY_FATMASS,KEY_SAVE};

    /**
     * Each index equals the position of its key in ALL_KEYS, e.g. COL_BMI 2 reads "bmi" from a
     * getAllRows or getRow cursor.
     */
    public static final int COL_ROWID = 0;
    public static final int COL_DATE = 1;
    public static final int COL_BMI = 2;
    public static final int COL_BODYFAT = 3;
    public static final int COL_BODYDENSITY = 4;
    public static final int COL_LEANMASS = 5;
    public static final int COL_FATMASS = 6;
    public static final int COL_SAVE = 7;

    private static final String TAG = "DBAdapter";

    public static final String DATABASE_NAME = "MyDb";
    public static final String DATABASE_TABLE = "mainTable";
    /**
     * Passed to the helper; onCreate runs only when no database file exists yet, so the create SQL
     * does not change an existing table.
     */
    public static final int DATABASE_VERSION = 2;

    private static final String DATABASE_CREATE_SQL =
            "create table " + DATABASE_TABLE
            + " (" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DATE + " text not null, "
            + KEY_BMI + " double not null, "
            + KEY_BODYFAT + " double not null, "
            + KEY_BODYDENSITY + " double not null, "
            + KEY_LEANMASS + " double not null, "
            + KEY_FATMASS + " double not null, "
            + KEY_SAVE + " double not null "
            + ");";

    private final Context context;

    private DatabaseHelper myDBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        context = ctx;
        myDBHelper = new DatabaseHelper(context);
    }

    public DBAdapter open() {
        // Opens or creates the database, running DatabaseHelper.onCreate on first use; returns
        // this so calls can be chained after the constructor.
        db = myDBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        myDBHelper.close();
    }

    public long insertRow(String date, double bmi, double bodyfat, double bodydensity, double leanmass, double fatmass, String message) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_BMI, bmi);
        initialValues.put(KEY_BODYFAT, bodyfat);
        initialValues.put(KEY_BODYDENSITY, bodydensity);
        initialValues.put(KEY_LEANMASS, leanmass);
        initialValues.put(KEY_FATMASS, fatmass);
        initialValues.put(KEY_SAVE, message);
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(DATABASE_TABLE,null,initialValues);
    }

    public boolean deleteRow(long rowId) {
        // The id is concatenated into the clause, e.g. rowId 5 gives "_id=5".
        String where = KEY_ROWID + "=" + rowId;
        // True when at least one row matched and was removed; false for an id that is not present.
        return db.delete(DATABASE_TABLE, where, null) != 0;
    }

    public void deleteAll() {
        // Deletes row by row through deleteRow, using ids read from a full-table cursor.
        Cursor c = getAllRows();
        int rowIdColumn = c.getColumnIndexOrThrow(KEY_ROWID);
        // moveToFirst returns false on an empty table, so the loop body never runs and nothing is
        // deleted.
        if (c.moveToFirst()) {
            do {
                deleteRow(c.getLong(rowIdColumn));
            } while (c.moveToNext());
        }
        c.close();
    }

    public Cursor getAllRows() {
        String where = null;
        // Distinct query over all columns with no where clause, in no set order.
        Cursor c = db.query(true,DATABASE_TABLE, ALL_KEYS, where, null, null,null,null,null);
        if (c != null) {
            // On an empty result moveToFirst fails, but the cursor is still returned with a count
            // of 0.
            c.moveToFirst();
        }
        return c;
    }

    public Cursor getRow(long rowId) {
        String where = KEY_ROWID + "=" + rowId;
        Cursor c = db.query(true,DATABASE_TABLE, ALL_KEYS, where,null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public boolean updateRow (long rowId, String date, double bmi, double bodyFat, double bodyDensity, double leanMass, double fatMass, String message) {
        String where = KEY_ROWID + "=" + rowId;
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_DATE, date);
        newValues.put(KEY_BMI, bmi);
        newValues.put(KEY_BODYFAT, bodyFat);
        newValues.put(KEY_BODYDENSITY, bodyDensity);
        newValues.put(KEY_LEANMASS, leanMass);
        newValues.put(KEY_FATMASS, fatMass);
        newValues.put(KEY_SAVE, message);
        // True if the id matched a row; all seven value columns are overwritten.
        return db.update(DATABASE_TABLE, newValues, where, null) != 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase _db) {
            _db.execSQL(DATABASE_CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {

        }
    }
}
