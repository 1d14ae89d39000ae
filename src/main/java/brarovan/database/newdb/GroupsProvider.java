package brarovan.database.newdb;

import android.database.Cursor;
import android.net.Uri;

/**
 * The groups (the "groups" table; column_one holds the serialized group, column_group_name its
 * name). Deleting a group also deletes its users and their measurements.
 */
public class GroupsProvider extends TableProvider
{
    /**
     * Leading dot included, like GroupUserMeasureProvider's.
     */
    public static final String AUTHORITY = ".database.newdb.GroupsProvider";
    public static final String BASE_PATH = Contracts.GroupsContracts.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    public GroupsProvider() {
        super(BASE_PATH);
    }

    /**
     * Every group with the given projection, sorted by group name; the selection is not used.
     */
    @Override
    Cursor queryRows(String[] projection, String selection) {
        return sqlProviderHelper.getGroupRowsWithIDSorted(BASE_PATH, projection);
    }

    /**
     * @param selectionArgs The _ids of the groups to delete; the selection is not used.
     */
    @Override
    void deleteRows(String selection, String[] selectionArgs) {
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
    }
}
