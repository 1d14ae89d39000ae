package brarovan.database.newdb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * The saved measurements of the app's own user (the "measurements" table), made like
 * GroupUserMeasureProvider.
 */
public class HistoryProvider extends ContentProvider
{
    /**
     * A URI must carry this exact authority, leading dot included, for uriMatcher to match.
     */
    public static final String AUTHORITY = ".database.newdb.HistoryProvider";
    private static final int ITEMS = 1;
    private DBHelper sqlProviderHelper;
    public static final String BASE_PATH = Contracts.MeasureTypeContracts.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, BASE_PATH, ITEMS);
    }

    @Override
    public boolean onCreate() {
        // Building the helper creates the measurements table if it is missing.
        sqlProviderHelper = new DBHelper(getContext(), BASE_PATH);
        return true;
    }

    /**
     * Every measurement row with the given projection. Selection, its arguments and sortOrder are
     * not used.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) == ITEMS) {
            Cursor cursor = sqlProviderHelper.getTableRowsWithID(BASE_PATH, projection);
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
     * Adds one row (column_one holds the serialized measure).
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
     * @param selection Not used.
     * @param selectionArgs The _ids of the measurements to delete.
     * @return Always 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        for (String id : selectionArgs) {
            sqlProviderHelper.deleteMainUserMeasureItem(BASE_PATH, id);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing updates measurements through the provider.
        return 0;
    }
}
