package brarovan.database.newdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import brarovan.objects.Group;
import brarovan.objects.GroupUser;
import brarovan.objects.MeasureType;

//TODO make a seperate one for user cloud data so we can seperate, as we start making more complex user queries
    //That way we can expand on this if there needs to be many more cloud dbs
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this calls onUpgrade only for the first helper that opens the file afterwards.
     */
    public static final int DATABASE_VERSION = 1;
    public String TABLE_NAME;
    private static final String TEXT_TYPE = " TEXT";
    private static final String BLOB_TYPE = " BLOB";
    /**
     * INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert without _id gets the next id
     * assigned.
     */
    private static final String INT_TYPE = " INTEGER PRIMARY KEY";
    private Context mContext;
    /**
     * Every instance shares measurement.db and is bound to one table, which is created on
     * construction if missing. A name not in the switch creates nothing. A null name throws in the
     * String switch.
     */
    public DBHelper(Context context, String tableName) {
        super(context, Contracts.DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        TABLE_NAME = tableName;
        switch(TABLE_NAME) {
            case Contracts.GroupsContracts.TABLE_NAME:
                createGroupTableIfNotExists(TABLE_NAME);
                break;
            case Contracts.MeasureTypeContracts.TABLE_NAME:
                createMeasureTableIfNotExists(TABLE_NAME);
                break;
            case Contracts.GroupUsersMeasureContracts.TABLE_NAME:
                createGroupUserMeasureTableIfNotExists(TABLE_NAME);
                break;
            case Contracts.GroupUserRelationContracts.TABLE_NAME:
                createGroupUserRelationsTableIfNotExists(TABLE_NAME);
                break;
        }

    }
    //TODO test allowing this to be overwritten and see if it maybe would not delete data on updates
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase){}

    public void createMeasureTableIfNotExists(String tableName) {
        // A count above zero in sqlite_master means the table exists, and creation is skipped.
        Cursor cursor = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+tableName+"'", null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                //Table exists
                cursor.close();
                return;
            }else {
                cursor.close();
            }

        }
        Log.i("INFO", "The new table name is " + tableName);
        final String CREATE_ENTRIES =
                "CREATE TABLE " + tableName + " (" +
                        Contracts.MeasureTypeContracts._ID + INT_TYPE + "," +  Contracts.MeasureTypeContracts.COLUMN_ONE + TEXT_TYPE +
                        " )";

        // getReadableDatabase normally returns a writable database, so the CREATE works here. The
        // database is closed afterwards, and the next call reopens it.
        getReadableDatabase().execSQL(CREATE_ENTRIES);
        getReadableDatabase().close();
    }
    //Creating a group like a class for something where multiple users and measurements all in one
    //THINKING this will work similar to second table, where if you click on it, you see relationships
    //Which on click will show users and measurements?
    public void createGroupTableIfNotExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+tableName+"'", null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                //Table exists
                cursor.close();
                return;
            }else {
                cursor.close();
            }

        }
        Log.i("INFO", "The new table name is " + tableName);
        final String CREATE_ENTRIES =
                "CREATE TABLE " + tableName + " (" +
                        Contracts.GroupsContracts._ID + INT_TYPE + "," +
                        Contracts.GroupsContracts.COLUMN_ONE + TEXT_TYPE + "," +
                        Contracts.GroupsContracts.COLUMN_GROUP_NAME + TEXT_TYPE +
                        " )";

        // This runs on a fresh open of the same shared database file.
        getReadableDatabase().execSQL(CREATE_ENTRIES);

        getReadableDatabase().close();
    }
    //Connecting members of a group to this group id. If you click on a group user it will be linked to a different table!!
    public void createGroupUserRelationsTableIfNotExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+tableName+"'", null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                //Table exists
                cursor.close();
                return;
            }
            cursor.close();
        }
        Log.i("INFO", "The new table name is " + tableName);
        //Group_id = ID THAT THIS IS RELATED TO, USER_ID IS THE USER ITS RELATED TO
        final String CREATE_ENTRIES =
                "CREATE TABLE " + tableName + " (" +
                        Contracts.GroupUserRelationContracts._ID + INT_TYPE + "," +
                        Contracts.GroupUserRelationContracts.GROUP_ID + TEXT_TYPE + "," +
                        Contracts.GroupUserRelationContracts.USER + TEXT_TYPE + "," +
                        Contracts.GroupUserRelationContracts.USER_NAME + TEXT_TYPE +
                        " )";

        getReadableDatabase().execSQL(CREATE_ENTRIES);
        getReadableDatabase().close();
    }
    //Measurements that are associated with a group AND a user, and therefore should not be seen for anyone else besides that group
    public void createGroupUserMeasureTableIfNotExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+tableName+"'", null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                //Table exists
                cursor.close();
                return;
            }
            cursor.close();
        }
        Log.i("INFO", "The new table name is " + tableName);
        //Group_id = ID THAT THIS IS RELATED TO, USER_ID IS THE USER ITS RELATED TO
        final String CREATE_ENTRIES =
                "CREATE TABLE " + tableName + " (" +
                        Contracts.GroupUsersMeasureContracts._ID + INT_TYPE + "," +
                        Contracts.GroupUsersMeasureContracts.COLUMN_GROUP_ID + TEXT_TYPE + "," +
                        Contracts.GroupUsersMeasureContracts.COLUMN_GROUP_USER_ID + TEXT_TYPE + "," +
                        Contracts.GroupUsersMeasureContracts.COLUMN_MEASUREMENT + TEXT_TYPE + "," +
                        Contracts.GroupUsersMeasureContracts.COLUMN_DATE + TEXT_TYPE +
                        " )";

        getReadableDatabase().execSQL(CREATE_ENTRIES);
        getReadableDatabase().close();
    }

    //DONT USE
    public void deleteTable(String tableName) {
        // This removes every row but keeps the table and its schema.
        getReadableDatabase().execSQL("DELETE FROM " + tableName);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    //Each time the database is updated, this would happen.
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The upgrade runs inside the constructor's first getReadableDatabase. The existence check
        // that follows finds this table gone and recreates it empty. Other tables in the file keep
        // their rows.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
    public long addToTable(String tableName, MeasureType obj) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        // The whole MeasureType is stored as one serialized text value in column_one.
        cv.put(Contracts.MeasureTypeContracts.COLUMN_ONE, obj.serialize(obj));
        // insert returns -1 when the row could not be added.
        return db.insert(tableName, null, cv);
    }
    public long addToTable(String tableName, ContentValues cv) {

        SQLiteDatabase db = getReadableDatabase();
        return db.insert(tableName, null, cv);
    }

    //projection means which columns you want
    public Cursor getTableRows(String tableName) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        // This always projects column_one, whatever table is named.
        String[] projection = Contracts.MeasureTypeContracts.PROJECTION;
        try {
            cursor = db.query(
                    tableName,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
        } catch (SQLiteException se ) {
        } catch (IllegalStateException ise ){
        }
        // The cursor is null when the query threw, because both exception types are swallowed.
        return cursor;
    }
    //User dynamically passes in what they want projections to be to query.
    public Cursor getTableRows(String tableName, String projection[]) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.query(
                    tableName,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
        } catch (SQLiteException se ) {
        } catch (IllegalStateException ise ){
        }
        return cursor;
    }
    /**
     * This behaves like getTableRows with a projection. Pass a projection that includes _ID when a
     * loader or adapter needs it.
     */
    public Cursor getTableRowsWithID(String tableName, String projections[]) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.query(
                    tableName,   // The table to query
                    projections,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
        } catch (SQLiteException se ) {
        } catch (IllegalStateException ise ){
        }
        return cursor;
    }
    //TODO I should get back what you want to sort it by correctly. Maybe just a column itself and that works for getting
    // an a DESC order or whatever
    public Cursor getGroupRowsWithIDSorted(String tableName, String projections[]) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        // Sorts by group name A to Z. Only the groups table has that column, so any other table
        // fails and returns null.
        String sortOrder =
                Contracts.GroupsContracts.COLUMN_GROUP_NAME + " ASC";
        try {
            cursor = db.query(
                    tableName,   // The table to query
                    projections,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
        } catch (SQLiteException se ) {
        } catch (IllegalStateException ise ){
        }
        return cursor;
    }

    public boolean deleteItemById(String tableName, long itemId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            // execSQL reports no row count, so this returns true even when no row had that id.
            db.execSQL("DELETE FROM " + tableName + " WHERE _id = " + itemId);
            return true;
        } catch (SQLException se) {
            return false;
        }
    }
    //GroupUsersMeasurement table, we want to delete all the measurements sharing a group_id and a user_id
    public boolean deleteGroupUserMeasurements(String groupId, String groupUserId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            // The two placeholders are bound in order: group id first, then group user id.
            String cmd = "DELETE FROM "+ Contracts.GroupUsersMeasureContracts.TABLE_NAME+" WHERE "+Contracts.GroupUsersMeasureContracts.COLUMN_GROUP_ID+" = ?" +
                    " AND "+Contracts.GroupUsersMeasureContracts.COLUMN_GROUP_USER_ID+" = ?";
            db.execSQL(cmd, new Object[] {groupId, groupUserId});
            return true;
        } catch (SQLException se) {
            return false;
        }
    }


    /**
     * Whatever tableName is passed, the WHERE clause uses the relation table's group_id column.
     */
    public boolean deleteAGroupsUsers(String tableName, String groupId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            //Column Name is group_id, but thats extremely confusing for those who didn't make the database
            db.execSQL("DELETE FROM " + tableName + " WHERE "+ Contracts.GroupUserRelationContracts.GROUP_ID + " = ?", new Object[] {groupId});
            return true;
        } catch (SQLException se) {
            return false;
        }
    }
    public boolean deleteMainUserMeasureItem(String name, String itemId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            // The id is bound as a text argument, so tableName is the only value joined into the
            // SQL.
            db.execSQL("DELETE FROM " + name + " WHERE _id = ?", new Object[] {itemId});
            return true;
        } catch (SQLException se) {
            return false;
        }
    }
    /**
     * This overload binds the id as text. It returns true whenever the statement ran, even if
     * nothing matched.
     */
    public boolean deleteItemById(String name, String itemId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.execSQL("DELETE FROM " + name + " WHERE _id = ?", new Object[] {itemId});
            return true;
        } catch (SQLException se) {
            return false;
        }
    }
    //Finds a single group row by its _id
    public Cursor findGroupById(String itemId) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Gives at most one row, with _id included through LOADER_PROJECTION. It is null if
            // the query threw.
            cursor = db.query(
                    Contracts.GroupsContracts.TABLE_NAME,   // The table to query
                        Contracts.GroupsContracts.LOADER_PROJECTION,             // The array of columns to return (pass null to get all)
                    "_id" + " = ?",     // The columns for the WHERE clause
                    new String[] {itemId},          // The values for the WHERE clause
                        null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
        } catch (SQLiteException se ) {
        } catch (IllegalStateException ise ){
        }
        return cursor;
    }

    public boolean updateGroup(Group group) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        // Only column_one is rewritten with the serialized group. column_group_name keeps its old
        // value.
        values.put(Contracts.GroupsContracts.COLUMN_ONE, group.serialize(group));
        // updating row
        //Careful with the _id string, it has to match the column name exactly
        String where = "_id=?";
        // getDatabaseId must return the row's _id as text. If no row matches, nothing is updated
        // and false is returned.
        String[] args = { group.getDatabaseId()};
        int rows = db.update(Contracts.GroupsContracts.TABLE_NAME, values, where, args);
        return (rows > 0);
    }
    public boolean updateGroupUser(GroupUser groupUser) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(Contracts.GroupUserRelationContracts.USER, groupUser.serialize(groupUser));
        // updating row
        //Careful with the _id string, it has to match the column name exactly
        String where = "_id=?";
        // The value from getUserId is compared against the row's _id, not the user column.
        String[] args = { groupUser.getUserId()};
        int rows = db.update(Contracts.GroupUserRelationContracts.TABLE_NAME, values, where, args);
        return (rows > 0);
    }

    /**
     * args must hold exactly one value, the group id, to fill the single placeholder. Rows come
     * back sorted by username A to Z.
     */
    public Cursor getGroupUsersByGroupIdSorted(String[] args) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String selection = Contracts.GroupUserRelationContracts.GROUP_ID + " = ?";
            String sortOrder = Contracts.GroupUserRelationContracts.USER_NAME + " ASC";
            cursor = db.query(
                    Contracts.GroupUserRelationContracts.TABLE_NAME,   // The table to query
                    Contracts.GroupUserRelationContracts.LOADER_PROJECTION,             // The array of columns to return (pass null to get all)
                    selection,     // The columns for the WHERE clause
                    args,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
        } catch (SQLiteException se ) {
        } catch (IllegalStateException ise ){
        }
        return cursor;
    }
    public Cursor getGroupUsersMeasurements(String groupId, String userId) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Unlike the other queries, failures are printed here before null is returned.
            cursor = db.query(
                    Contracts.GroupUsersMeasureContracts.TABLE_NAME,   // The table to query
                    Contracts.GroupUsersMeasureContracts.LOADER_PROJECTION,             // The array of columns to return (pass null to get all)
                    Contracts.GroupUsersMeasureContracts.COLUMN_GROUP_ID+" = ? AND "+Contracts.GroupUsersMeasureContracts.COLUMN_GROUP_USER_ID+" = ?",     // The columns for the WHERE clause
                    new String[] {groupId,userId},          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null              // The sort order
            );
        } catch (SQLiteException se ) {
            se.printStackTrace();
        } catch (IllegalStateException ise ){
            ise.printStackTrace();
        }
        return cursor;
    }

    /** We will create a method like this for each database object, so they can correctly add content values to our different dbs
     * @param contentValues the items we want to insert into the database (correctly created ContentValues)
     * @return the row id of the inserted row, or -1 if it failed
     */

    public long addGroupUserMeasurements(ContentValues contentValues) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            return db.insert(Contracts.GroupUsersMeasureContracts.TABLE_NAME, null, contentValues);
        } finally {
            // The database is closed after the insert, even when it failed. The next
            // getReadableDatabase call reopens it.
            db.close();
        }
    }


}
