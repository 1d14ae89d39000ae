package brarovan.database.newdb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

//Template basically the same for all of them TODO change className to the proper sql provider
public class GroupUserMeasureProvider extends ContentProvider
{
    /**
     * A URI must carry this exact authority, leading dot included, for uriMatcher to match.
     */
    public static final String AUTHORITY = ".database.newdb.GroupUserMeasureProvider";
    private static final int ITEMS = 1;
    private DBHelper sqlProviderHelper;
    public static String BASE_PATH = Contracts.GroupUsersMeasureContracts.TABLE_NAME;
    //Android documentation says URI's are "scheme : scheme-specific-part # fragment"
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        //If we see it matches, it will do something later on in our methods
        uriMatcher.addURI(AUTHORITY, BASE_PATH, ITEMS);
        //Single item by id
        uriMatcher.addURI(AUTHORITY, BASE_PATH + "/#", 2);
    }
    /**
     * Initializes the provider by creating a new DatabaseHelper. onCreate() is called
     * automatically when Android creates the provider in response to a resolver request from a client.
     */
    @Override
    public boolean onCreate() {
        // Building the helper creates the groupusersmeasurements table if it is missing.
        sqlProviderHelper = new DBHelper(getContext(), BASE_PATH);
        return true;
    }
    /**
     * This is called when a client calls {@link ContentResolver#query(Uri, String[], String, String[], String)}.
     * Queries the database and returns a cursor containing the results.
     * @return A cursor containing the results of the query, or null if the URI does not match
     * or the query fails.
     * @param uri The content:// URI of the query request. This must not be {@code null}.
     * @param projection An array containing the names of the columns to be returned.
     * Passing {@code null} returns all columns, which is discouraged to prevent reading data
     * from storage that isn't going to be used.
     * @param selection An optional restriction to apply to rows.
     * @param selectionArgs The group id and the group user id to query for.
     * @param sortOrder No use statement.
     */

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (uriMatcher.match(uri) == ITEMS) { //Get them all
            // selectionArgs must hold the group id first and the group user id second. If it is
            // null or shorter, this throws. The projection, selection and sortOrder passed in are
            // ignored.
            cursor = sqlProviderHelper.getGroupUsersMeasurements(selectionArgs[0],selectionArgs[1]);
            if (cursor == null) {
                return null;
            } else {
                // Cursors are tied to this URI, so the notifyChange from insert or delete makes
                // them reload.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * This is called when a client calls
     * {@link ContentResolver#insert(Uri, ContentValues)}.
     * Insert a new row into the database.
     *
     * @param uri The content:// URI of the insertion request.
     * @param values A set of column_name/value pairs to add to the database.
     * This must not be {@code null}.
     * @return Always null.
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A new helper is made per call, and its constructor checks the table again. The URI of
        // the new row is never returned.
        DBHelper dbHelper = new DBHelper(getContext(), BASE_PATH);
        long newRowId = dbHelper.addToTable(BASE_PATH, values);

        // Observers are notified only when the insert succeeded.
        if (newRowId != -1) { //If it worked
            //Release the client requests
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return null;
    }
    /**
     * This method is called when users want to delete many rows from the database. Each selection argument
     * is the _id of one row to delete.
     * @param uri The content:// URI of the deletion request.
     * @param selection Not used.
     * @param selectionArgs The ids of the rows to delete.
     * @return Always 0.
     */
    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        DBHelper dbHelper = new DBHelper(getContext(), BASE_PATH);
        // Each argument is deleted as one _id. If selectionArgs is null, this throws. Observers
        // are notified even when nothing was deleted.
        for(int i = 0; i < selectionArgs.length; i++) {
            dbHelper.deleteItemById(Contracts.GroupUsersMeasureContracts.TABLE_NAME,selectionArgs[i]);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 0; //No rows to return
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Updates change nothing and always report 0 rows.
        return 0;
    }
}
