/*
 * Holds the table and column names of "measurement.db", one nested class per table. Each nested
 * class implements BaseColumns, so _ID names the "_id" column. PROJECTION lists a table's data
 * columns, LOADER_PROJECTION puts _ID before them, and columnString joins the loader columns with
 * ";". DBHelper builds its CREATE TABLE statements and queries from these constants.
 */
package brarovan.database.newdb;

import android.provider.BaseColumns;

//TODO maybe I should change the column string so we can dynamically read the columns from a class, instead of manually typing them
public class Contracts {
    public static final String DATABASE_NAME = "measurement.db";
    /**
     * Lists the four table names declared by the nested classes below.
     */
    public static final String[] ALL_TABLES = {MeasureTypeContracts.TABLE_NAME, GroupsContracts.TABLE_NAME,
            GroupUserRelationContracts.TABLE_NAME, GroupUsersMeasureContracts.TABLE_NAME};
    /**
     * Private, so the class serves only as a holder of constants.
     */
    private Contracts() {}
    public static class MeasureTypeContracts implements BaseColumns {
        public static final String TABLE_NAME = "measurements";
        public static final String COLUMN_ONE = "column_one";
        public static final String[] PROJECTION = { COLUMN_ONE };
        /**
         * Includes _ID for cursor users that need each row's id, such as deleting or updating by
         * id.
         */
        public static final String[] LOADER_PROJECTION = { _ID, COLUMN_ONE};
        /**
         * Same columns as LOADER_PROJECTION, joined, giving "_id;column_one".
         */
        public static String columnString = _ID + ";" + COLUMN_ONE;
    }
    public static class GroupsContracts implements BaseColumns {
        public static final String TABLE_NAME = "groups";
        /**
         * Same string as MeasureTypeContracts.COLUMN_ONE, but it names a column of the groups
         * table.
         */
        public static final String COLUMN_ONE = "column_one";
        public static final String COLUMN_GROUP_NAME = "column_group_name";
        public static final String[] PROJECTION = {COLUMN_ONE, COLUMN_GROUP_NAME};
        public static final String[] LOADER_PROJECTION = { _ID, COLUMN_ONE, COLUMN_GROUP_NAME};
        public static String columnString = _ID + ";" + COLUMN_ONE + ";" + COLUMN_GROUP_NAME;
    }
    public static class GroupUserRelationContracts implements BaseColumns {
        public static final String TABLE_NAME = "groupuserealations";
        public static final String GROUP_ID = "group_id";
        public static final String USER = "user";
        public static final String USER_NAME = "username";
        public static final String[] PROJECTION = { GROUP_ID, USER,USER_NAME };
        public static final String[] LOADER_PROJECTION = {_ID, GROUP_ID, USER, USER_NAME };
        public static String columnString = _ID + ";" + GROUP_ID + ";" + USER+";"+USER_NAME;
    }
    public static class GroupUsersMeasureContracts implements BaseColumns {
        public static final String TABLE_NAME = "groupusersmeasurements";
        public static final String COLUMN_GROUP_ID = "COLUMN_GROUP_ID";
        public static final String COLUMN_GROUP_USER_ID = "COLUMN_GROUP_USER_ID";
        public static final String COLUMN_MEASUREMENT = "COLUMN_MEASUREMENT";
        public static final String COLUMN_DATE = "COLUMN_DATE";
        /**
         * Without _id, so a cursor from it cannot give row ids.
         */
        public static final String[] PROJECTION = { COLUMN_GROUP_ID, COLUMN_GROUP_USER_ID, COLUMN_MEASUREMENT, COLUMN_DATE };
        public static final String[] LOADER_PROJECTION = {_ID, COLUMN_GROUP_ID, COLUMN_GROUP_USER_ID, COLUMN_MEASUREMENT, COLUMN_DATE };
        public static String columnString = _ID + ";" + COLUMN_GROUP_ID+";"+COLUMN_GROUP_USER_ID+";"+COLUMN_MEASUREMENT+";"+COLUMN_DATE;
    }
}
