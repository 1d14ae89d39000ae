/*
 * Shows the stored groups in a RecyclerView and lets the user add or delete them. setupViews uses
 * the views that findViews looks up, so it must run after findViews. It fills GroupsCursorAdapter
 * with a first cursor from DBHelper and starts a CursorLoader on GroupsProvider whose later
 * cursors replace it. When the adapter calls switchToSpecialMenu, a contextual action mode starts;
 * its delete item asks for confirmation, removes the selected ids through the content resolver and
 * ends the mode. The floating button opens AddGroupActivity.
 */
package brarovan.components.nav_bottom.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import brarovan.R;
import brarovan.adapters.GroupsCursorAdapter;
import brarovan.components.nav_bottom.MenuItemFragment;
import brarovan.database.newdb.Contracts;
import brarovan.database.newdb.DBHelper;
import brarovan.database.newdb.GroupsProvider;
import brarovan.helpers.DialogHelper;
import brarovan.interfaces.GroupFragmentListener;
import brarovan.interfaces.MenuChangeInterface;
import brarovan.tags.LoaderTags;
import brarovan.ui.activities.AddGroupActivity;

public class GroupsFragment extends MenuItemFragment implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Opened in setupViews to supply the adapter's first cursor, and closed in onPause and
     * onDestroy.
     */
    private DBHelper mDBHelper;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mAddGroupButton;
    private GroupsCursorAdapter mGroupsCursorAdapter;
    private GroupFragmentListener mGroupFragmentListener;

    /**
     * Set from startActionMode in switchToSpecialMenu and reset to null in onDestroyActionMode.
     */
    private ActionMode mActionMode;
    private SearchView mSearchView;
    private GroupsProvider mProvider;

    @Override
    public int getViewResId() {
        return R.layout.fragment_groups;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        mAddGroupButton = (FloatingActionButton) getView().findViewById(R.id.add_group_button);
    }

    @Override
    public void setupViews() {
        setHasOptionsMenu(true);
        getLoaderManager().initLoader(LoaderTags.LOADER_GROUPS, null, this);

        //setter for performance (list doesn't change)
        mRecyclerView.setHasFixedSize(true);
        //linear layout manager to hold recyclerview items
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);


        // setup the db - new model
        mDBHelper = new DBHelper(getActivity(), "groups");


        // The adapter starts with a cursor read directly from DBHelper, so rows can show before
        // the loader delivers; onLoadFinished later swaps in the loader's cursor.
        mGroupsCursorAdapter = new GroupsCursorAdapter(getActivity(),
                mDBHelper.getGroupRowsWithIDSorted("groups", Contracts.GroupsContracts.LOADER_PROJECTION),
                // pass in the menu change interface
                new MenuChangeInterface() {
                    @Override
                    public void switchToNormalMenu() {
                        // finish the action mode off
                        if (mActionMode != null) {
                            // Finishing calls onDestroyActionMode, which clears the selection and
                            // resets this field.
                            mActionMode.finish();
                        }
                    }

                    @Override
                    public void switchToSpecialMenu() {
                        // The returned mode is kept so switchToNormalMenu can end it later.
                        mActionMode = getActivity().startActionMode(new ActionModeCallback());
                    }
                });
        mRecyclerView.setAdapter(mGroupsCursorAdapter);
        // setup listeners / callbacks
        mAddGroupButton.setOnClickListener(new AddGroupClicked());
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        mDBHelper.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mDBHelper.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        // setupViews has already made the helper; one closed in onPause reopens on its next use
        if (mDBHelper == null) {
            mDBHelper = new DBHelper(getActivity(), "groups");
        }
        super.onResume();
    }


    /**
     * This clears the long pressed view if it is currently been pressed
     */
    public void clearLongPressFocus() {
        // clear the selected measurement list
        if (mGroupsCursorAdapter.getSelectedIdList() != null) {
            // getSelectedIdList may return null, in which case only the redraw below runs.
            mGroupsCursorAdapter.getSelectedIdList().clear();
        }
        // notify it has changed
        mGroupsCursorAdapter.notifyDataSetChanged();
    }

    /**
     *
     * @return if a selected item is selected
     */
    public boolean isItemSelected() {
        // True only for a non-null list holding at least one id: a null list gives false, an empty
        // list gives false, and one selected group gives true.
        if (mGroupsCursorAdapter.getSelectedIdList() != null) {
            if (mGroupsCursorAdapter.getSelectedIdList().size() > 0){
                return true;
            }
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every row GroupsProvider returns, with no selection, arguments or sort order,
        // using the same projection as the first DBHelper cursor.
        return new CursorLoader(
                getActivity(),
                GroupsProvider.CONTENT_URI,
                Contracts.GroupsContracts.LOADER_PROJECTION,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each load result replaces the adapter's current cursor.
        mGroupsCursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to close its cursor, so the adapter must stop holding it.
        mGroupsCursorAdapter.swapCursor(null);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so they are not left alongside
        // group_fragment_menu's items.
        menu.clear();
        inflater.inflate(R.menu.group_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setAdapterFromSearch(String query) {
    }


    private class OnGroupSearchTextListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            setAdapterFromSearch(query);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            setAdapterFromSearch(newText);
            return false;
        }
    }

    private class AddGroupClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
                // Opens AddGroupActivity with no extras; this fragment passes nothing to it and
                // does not wait for a result.
                Intent addGroupIntent = new Intent(getActivity(), AddGroupActivity.class);
                startActivity(addGroupIntent);
        }
    }

    /**
     * Drives the contextual mode begun by switchToSpecialMenu: it shows delete_menu and routes the
     * delete item through a confirmation dialog.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete_menu, menu);
            // Returning true lets the mode start; false would cancel it.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False, because the menu needs no update after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // get menu id
            boolean handledItem = false;
            switch (item.getItemId()) {
                case R.id.delete:
                    // delete these items
                    DialogHelper.showSimpleYesNo(getActivity(), getString(R.string.delete_groups_warning), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // delete this from the list
                            getActivity().getContentResolver().delete(GroupsProvider.CONTENT_URI, "", mGroupsCursorAdapter.getSelectedIdList().toArray(new String[0]));
                            // clear the stuff from the list
                            clearLongPressFocus();
                            // Finishing the mode triggers onDestroyActionMode, which clears the
                            // selection once more and nulls mActionMode.
                            mode.finish();
                        }
                    }, null);
                    // Reported as handled as soon as the dialog is shown, before the user answers.
                    handledItem = true;
                    break;
                default:
                    // clear any focus it has
                    clearLongPressFocus();
                    handledItem = false;
            }

            return handledItem;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // remove the actionmode from show highlight and clear list etc
            clearLongPressFocus();
            // Reset so a later switchToNormalMenu does not finish a mode that has already ended.
            mActionMode = null;
        }

    }


}
