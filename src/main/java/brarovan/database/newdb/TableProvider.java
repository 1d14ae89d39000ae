package brarovan.database.newdb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * What HistoryProvider, GroupsProvider and GroupUserRelationProvider share, made like
 * GroupUserMeasureProvider: one DBHelper on the table, cursors tied to the URI they were asked
 * for, and inserts and deletes that notify it, so the lists' loaders reload. Updates go through
 * DBHelper, not the providers.
 */
abstract class TableProvider extends ContentProvider
{
    private final String mTable;
    DBHelper sqlProviderHelper;

    TableProvider(String table) {
        mTable = table;
    }

    /**
     * @return the rows the caller asks for, or null
     */
    abstract Cursor queryRows(String[] projection, String selection);

    abstract void deleteRows(String selection, String[] selectionArgs);

    @Override
    public boolean onCreate() {
        // Building the helper creates the table if it is missing.
        sqlProviderHelper = new DBHelper(getContext(), mTable);
        return true;
    }

    /**
     * Only the table's own path matches; the arguments mean what each provider says.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().equals("/" + mTable)) {
            return null;
        }
        Cursor cursor = queryRows(projection, selection);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * @return Always null; no caller reads the new row's URI.
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sqlProviderHelper.addToTable(mTable, values) != -1) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return null;
    }

    /**
     * @return Always 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        deleteRows(selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
