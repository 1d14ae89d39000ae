/*
 * Keeps one static, process-wide map from string identifiers to Cursor loader callbacks. Code can
 * register callbacks under a name, and other code can fetch them later by the same name.
 */
package brarovan.loader_registration;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;

import java.util.HashMap;

/**
 * A class to register Cursor Loaders
 *
 */

public class LoaderRegistrar {

    private static HashMap<String, LoaderManager.LoaderCallbacks<Cursor>> loaderCursorMap = new HashMap<>();

    public static void registerLoaderCursor(String identifier, LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks) {
        // A second registration under the same identifier replaces the first, so only the latest
        // one is kept.
        if(loaderCursorMap.containsKey(identifier)) loaderCursorMap.remove(identifier);
        loaderCursorMap.put(identifier, cursorLoaderCallbacks);
    }

    public static LoaderManager.LoaderCallbacks<Cursor> getLoaderManager(String identifier) {
        // This returns null when nothing has been registered under the identifier.
        return loaderCursorMap.get(identifier);
    }
}
