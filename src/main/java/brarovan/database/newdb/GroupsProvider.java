package brarovan.database.newdb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * The groups (the "groups" table), made like GroupUserMeasureProvider. Deleting a group also
 * deletes its users and their measurements.
 */
public class GroupsProvider extends ContentProvider
{
    /**
     * A URI must carry this exact authority, leading dot included, for uriMatcher to match.
     */
    public static final String AUTHORITY = ".database.newdb.GroupsProvider";
    private static final int ITEMS = 1;
    private DBHelper sqlProviderHelper;
    public static final String BASE_PATH = Contracts.GroupsContracts.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, BASE_PATH, ITEMS);
    }

    @Override
    public boolean onCreate() {
        // Building the helper creates the groups table if it is missing.
        sqlProviderHelper = new DBHelper(getContext(), BASE_PATH);
        return true;
    }

    /**
     * Every group with the given projection, sorted by group name. Selection, its arguments and
     * sortOrder are not used.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) == ITEMS) {
            Cursor cursor = sqlProviderHelper.getGroupRowsWithIDSorted(BASE_PATH, projection);
            if (cursor != null) {
                // The notifyChange from insert or delete makes loaders of this URI reload.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Adds one group (column_one holds the serialized group, column_group_name its name).
     *
     * @return Always null; no caller reads the new row's URI.
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long newRowId = sqlProviderHelper.addToTable(BASE_PATH, values);
        if (newRowId != -1) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return null;
    }

    /**
     * Deletes each group with its users and their measurements.
     *
     * @param selection Not used.
     * @param selectionArgs The _ids of the groups to delete.
     * @return Always 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        for (String groupId : selectionArgs) {
            // A user's measurements are stored under the group id and the user's relation row id.
            Cursor users = sqlProviderHelper.getGroupUsersByGroupIdSorted(new String[] {groupId});
            if (users != null) {
                while (users.moveToNext()) {
                    sqlProviderHelper.deleteGroupUserMeasurements(groupId, users.getString(0));
                }
                users.close();
            }
            sqlProviderHelper.deleteAGroupsUsers(Contracts.GroupUserRelationContracts.TABLE_NAME, groupId);
            sqlProviderHelper.deleteItemById(BASE_PATH, groupId);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Groups are updated through DBHelper.updateGroup, not the provider.
        return 0;
    }
}
