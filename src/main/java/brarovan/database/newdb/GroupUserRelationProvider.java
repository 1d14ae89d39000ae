package brarovan.database.newdb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * The users of the groups (the "groupuserealations" table), made like GroupUserMeasureProvider.
 * Query and delete take the group id as the selection itself, not as a WHERE clause.
 */
public class GroupUserRelationProvider extends ContentProvider
{
    /**
     * A URI must carry this exact authority, leading dot included, for uriMatcher to match.
     */
    public static final String AUTHORITY = ".database.newdb.GroupUserRelationProvider";
    private static final int ITEMS = 1;
    private DBHelper sqlProviderHelper;
    public static final String BASE_PATH = Contracts.GroupUserRelationContracts.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, BASE_PATH, ITEMS);
    }

    @Override
    public boolean onCreate() {
        // Building the helper creates the relation table if it is missing.
        sqlProviderHelper = new DBHelper(getContext(), BASE_PATH);
        return true;
    }

    /**
     * The users of one group, sorted by username, with all relation columns (LOADER_PROJECTION).
     *
     * @param selection The group id.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) == ITEMS) {
            Cursor cursor = sqlProviderHelper.getGroupUsersByGroupIdSorted(new String[] {selection});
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
     * Adds one user to a group (group_id, the serialized user and its username).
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
     * Deletes each user of the group with the user's measurements.
     *
     * @param selection The group id.
     * @param selectionArgs The _ids of the users (relation rows) to delete.
     * @return Always 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        for (String userId : selectionArgs) {
            sqlProviderHelper.deleteGroupUserMeasurements(selection, userId);
            sqlProviderHelper.deleteItemById(BASE_PATH, userId);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Users are updated through DBHelper.updateGroupUser, not the provider.
        return 0;
    }
}
