package brarovan.database.newdb;

import android.database.Cursor;
import android.net.Uri;

/**
 * The saved measurements of the app's own user (the "measurements" table; column_one holds the
 * serialized measure).
 */
public class HistoryProvider extends TableProvider
{
    /**
     * Leading dot included, like GroupUserMeasureProvider's.
     */
    public static final String AUTHORITY = ".database.newdb.HistoryProvider";
    public static final String BASE_PATH = Contracts.MeasureTypeContracts.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    public HistoryProvider() {
        super(BASE_PATH);
    }

    /**
     * Every measurement row with the given projection; the selection is not used.
     */
    @Override
    Cursor queryRows(String[] projection, String selection) {
        return sqlProviderHelper.getTableRowsWithID(BASE_PATH, projection);
    }

    /**
     * @param selectionArgs The _ids of the measurements to delete; the selection is not used.
     */
    @Override
    void deleteRows(String selection, String[] selectionArgs) {
        for (String id : selectionArgs) {
            sqlProviderHelper.deleteMainUserMeasureItem(BASE_PATH, id);
        }
    }
}
