package brarovan.database.newdb;

import android.database.Cursor;
import android.net.Uri;

/**
 * The users of the groups (the "groupuserealations" table: group_id, the serialized user and its
 * username). Query and delete take the group id as the selection itself, not as a WHERE clause.
 */
public class GroupUserRelationProvider extends TableProvider
{
    /**
     * Leading dot included, like GroupUserMeasureProvider's.
     */
    public static final String AUTHORITY = ".database.newdb.GroupUserRelationProvider";
    public static final String BASE_PATH = Contracts.GroupUserRelationContracts.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    public GroupUserRelationProvider() {
        super(BASE_PATH);
    }

    /**
     * The users of one group, sorted by username, with all relation columns (LOADER_PROJECTION).
     *
     * @param selection The group id.
     */
    @Override
    Cursor queryRows(String[] projection, String selection) {
        return sqlProviderHelper.getGroupUsersByGroupIdSorted(new String[] {selection});
    }

    /**
     * Deletes each user of the group with the user's measurements.
     *
     * @param selection The group id.
     * @param selectionArgs The _ids of the users (relation rows) to delete.
     */
    @Override
    void deleteRows(String selection, String[] selectionArgs) {
        for (String userId : selectionArgs) {
            sqlProviderHelper.deleteGroupUserMeasurements(selection, userId);
            sqlProviderHelper.deleteItemById(BASE_PATH, userId);
        }
    }
}
