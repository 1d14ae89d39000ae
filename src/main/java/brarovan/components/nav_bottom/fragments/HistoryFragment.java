/*
 * Lists saved measurements in a RecyclerView, following the same pattern as the groups screen: a
 * first cursor from DBHelper, then CursorLoader results from HistoryProvider swapped into
 * HistoryRecyclerCursorAdapter. When the adapter calls switchToSpecialMenu, a contextual mode
 * offers two actions: deleting the selected ids through the content resolver, or emailing the
 * selected measurements through ShareHelper. The options menu adds a migration item. It looks for
 * an older database, reads it through DBAdapter, and turns its rows into an email body. The
 * adapter keeps two selection lists, ids and measurement objects, which clearLongPressFocus
 * empties together.
 */
package brarovan.components.nav_bottom.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import brarovan.R;
import brarovan.adapters.HistoryRecyclerCursorAdapter;
import brarovan.components.nav_bottom.MenuItemFragment;
import brarovan.database.DBAdapter;
import brarovan.database.newdb.Contracts;
import brarovan.database.newdb.DBHelper;
import brarovan.database.newdb.DataUpgrade;
import brarovan.database.newdb.HistoryProvider;
import brarovan.helpers.DialogHelper;
import brarovan.helpers.ShareHelper;
import brarovan.interfaces.MenuChangeInterface;
import brarovan.tags.LoaderTags;

public class HistoryFragment extends MenuItemFragment implements LoaderManager.LoaderCallbacks<Cursor>{
    private RecyclerView mRecyclerView;
    private DBHelper mDBHelper;
    private HistoryRecyclerCursorAdapter mHistoryRecyclerCursorAdapter;
    /**
     * Set when switchToSpecialMenu starts the delete/share mode and reset to null when that mode
     * is destroyed.
     */
    private ActionMode mActionMode;
    private LinearLayout mLayoutHolder;

    @Override
    public int getViewResId() {
        return R.layout.fragment_history;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {
        // setupViews turns the options menu back on, so once both have run the fragment has a
        // menu.
        setHasOptionsMenu(false);
        mLayoutHolder = (LinearLayout) getView().findViewById(R.id.fragment_holder_two);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
    }

    @Override
    public void setupViews() {
        setHasOptionsMenu(true);
        getLoaderManager().initLoader(LoaderTags.LOADER_HISTORY, null, this);

        //setter for performance (list doesn't change)
        mRecyclerView.setHasFixedSize(true);
        //linear layout manager to hold recyclerview items
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // get the db row stuff
        // setup the db - new model
        mDBHelper = new DBHelper(getActivity(), "measurements");
        // this class turns it into an object we can set in the list
        mHistoryRecyclerCursorAdapter = new HistoryRecyclerCursorAdapter(getActivity(),
                mDBHelper.getTableRowsWithID(
                        "measurements", Contracts.MeasureTypeContracts.LOADER_PROJECTION),
                // takes an interface to talk to the fragment
                new MenuChangeInterface() {
                    @Override
                    public void switchToNormalMenu() {
                        // finish the action mode off
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    }

                    @Override
                    public void switchToSpecialMenu() {
                        mActionMode = getActivity().startActionMode(new ActionModeCallback());
                    }
                });
        mRecyclerView.setAdapter(mHistoryRecyclerCursorAdapter);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every row HistoryProvider returns, with no selection, arguments or sort order.
        return new CursorLoader(
                getActivity(),
                HistoryProvider.CONTENT_URI,
                Contracts.MeasureTypeContracts.LOADER_PROJECTION,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // New results replace the cursor the adapter was built with.
        mHistoryRecyclerCursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor the loader is about to close.
        mHistoryRecyclerCursorAdapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is emptied first so items already present are not kept beside history_menu's.
        menu.clear();
        inflater.inflate(R.menu.history_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledItem = false;
        switch (item.getItemId()) {
            // Migration is handled here; any other item falls through to the superclass, whose
            // answer is returned.
            case R.id.data_migration:
                startMigrationCheck();
                handledItem = true;
                break;
            default:
                handledItem = super.onOptionsItemSelected(item);
        }
        return handledItem;
    }

    /** Initiates the data-migration process */
    public void startMigrationCheck() {
        // The email is offered only when the old database exists, and it is built only inside the
        // listener passed to the dialog.
        if (DataUpgrade.doesOldDatabaseExist(getActivity())) {
            DialogHelper.showGenerate(getActivity(), "We found a previous version database. The data model does not fit the new app. We can generate an email you can send with the old data though.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createMigrationEmail();
                }
            }, null);
        } else {
            DialogHelper.showSimpleMessage(getActivity(), "No previous version database found");
        }
    }

    /** Create an email with the old past data */
    public void createMigrationEmail() {
        DBAdapter dbAdapter = new DBAdapter(getActivity());
        // The adapter must be opened before getAllRows, and it is closed at the end, after the
        // cursor.
        dbAdapter.open();
        // Columns are read by their DBAdapter positions: date, five numeric values and a note. The
        // row id is never read.
        Cursor c = dbAdapter.getAllRows();
        // A null cursor skips both messages; only the adapter is closed.
        if (c != null) {
            String res = "";
            if (c.moveToFirst()) {
                // Each row becomes one block: a line of asterisks, the labelled values on separate
                // lines, and a blank line after the note.
                do {
                    // A row whose read throws adds nothing, because res is only reassigned after
                    // every column has been read and concatenated.
                    try {
                        res += "***********************"
                                + "\nDate: " + c.getString(DBAdapter.COL_DATE)
                                + "\nBMI: " + c.getDouble(DBAdapter.COL_BMI)
                                + "\nBodyFat: " + c.getDouble(DBAdapter.COL_BODYFAT)
                                + "\nBodyDensity: " + c.getDouble(DBAdapter.COL_BODYDENSITY)
                                + "\nLeanmass: " + c.getDouble(DBAdapter.COL_LEANMASS)
                                + "\nFatmass: " + c.getDouble(DBAdapter.COL_FATMASS)
                                + "\nNote: " + c.getString(DBAdapter.COL_SAVE)
                                + "\n\n";
                    } catch (Exception E)
                         { }
                } while (c.moveToNext());
            }
            // An empty result means either there were no rows or every row failed, and both cases
            // give the same message.
            if (res.equals("")) {
                DialogHelper.showSimpleMessage(getActivity(), "Sorry, the database was empty");
            } else {
                // Non-empty text becomes the body handed to the email app.
                ShareHelper.startEmailApp(getActivity(), res);
            }
            c.close();
        }
        dbAdapter.close();
    }



    /**
     * This clears the long pressed view if it is currently been pressed
     */
    public void clearLongPressFocus() {
        // clear the selected measurement list
        if (mHistoryRecyclerCursorAdapter.getSelectedIdList() != null) {
            // The id list feeds delete and the measurement list feeds share, so both are emptied
            // to keep them matching; either may be null and is then skipped.
            mHistoryRecyclerCursorAdapter.getSelectedIdList().clear();
        }
        if (mHistoryRecyclerCursorAdapter.getSelectedMeasureList() != null) {
            mHistoryRecyclerCursorAdapter.getSelectedMeasureList().clear();
        }
        // notify it has changed
        mHistoryRecyclerCursorAdapter.notifyDataSetChanged();
    }


    /**
     * Runs the contextual mode begun by switchToSpecialMenu, showing delete and share items.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete_share_toolbar_menu, menu);
            // True lets the mode start.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // get menu id
            boolean handledItem = false;
            switch (item.getItemId()) {
                case R.id.delete:
                    // Deletion waits for the dialog's listener; the warning text is the same
                    // resource the groups screen uses.
                    DialogHelper.showSimpleYesNo(getActivity(), getString(R.string.delete_groups_warning), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // delete this from the list
                            getActivity().getContentResolver().delete(
                                    HistoryProvider.CONTENT_URI,
                                    "",
                                    mHistoryRecyclerCursorAdapter.getSelectedIdList().toArray(new String[0]));
                            // clear the stuff from the list
                            clearLongPressFocus();
                            // Clearing comes first, so onDestroyActionMode then clears an empty
                            // list and nulls mActionMode.
                            mode.finish();
                        }
                    }, null);
                    // Handled as soon as the dialog appears.
                    handledItem = true;
                    break;
                // The selected measurement objects, not the ids, become the email text; the mode
                // is not finished, so the selection stays after sharing.
                case R.id.menu_share:
                    // share the stuff in this list
                    String emailMessage = ShareHelper.
                            buildEmailString(getActivity(), mHistoryRecyclerCursorAdapter.getSelectedMeasureList());
                    ShareHelper.startEmailApp(getActivity(), emailMessage);
                    handledItem = true;
                    break;
                // Other items drop the selection; handledItem stays false, so the click is
                // reported as unhandled.
                default:
                    // clear any focus it has
                    clearLongPressFocus();
            }

            return handledItem;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // remove the actionmode from show highlight and clear list etc
            clearLongPressFocus();
            // Reset so switchToNormalMenu will not finish an ended mode.
            mActionMode = null;
        }

    }
}
