/*
 * Lists the users of one group and lets the user add or delete them. The group id and name come
 * from the intent, and the id feeds both the cursor loader that fills GroupUsersCursorAdapter and
 * the delete. Adding opens AddUserToGroupActivity for a result; a successful add is remembered in
 * mUserAdded, which is kept across instance state, so leaving with back reports RESULT_OK to the
 * caller. Selection in the adapter switches an action mode on and off through MenuChangeInterface,
 * and that mode's delete item removes the selected ids after confirmation.
 */
package brarovan.ui.activities;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import brarovan.R;
import brarovan.adapters.GroupUsersCursorAdapter;
import brarovan.base.BaseBackActivity;
import brarovan.database.newdb.Contracts;
import brarovan.database.newdb.GroupUserRelationProvider;
import brarovan.helpers.DialogHelper;
import brarovan.interfaces.MenuChangeInterface;
import brarovan.tags.LoaderTags;
import brarovan.tags.RequestCodes;

public class GroupActivity extends BaseBackActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private FloatingActionButton mAddUserButton;
    private RecyclerView mRecyclerView;
    private GroupUsersCursorAdapter mAdapter;
    private String mGroupId, mGroupName;
    /**
     * Set once an add succeeds and never reset here, so one success makes every later back press
     * return RESULT_OK.
     */
    private boolean mUserAdded;
    private ActionMode mActionMode;
    /**
     * Bundle key for mUserAdded, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    final String KEY_USER_ADDED = "useradded";

    @Override
    public int getViewResId() {
        return R.layout.activity_groups_users;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        if (getIntent() != null) {
            if (getIntent().hasExtra("group_id")) {
                mGroupId = getIntent().getStringExtra("group_id");
                // group_name is read only when group_id is present; without it setupViews leaves
                // the title unchanged.
                mGroupName = getIntent().getStringExtra("group_name");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mUserAdded = savedInstanceState.getBoolean(KEY_USER_ADDED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_USER_ADDED, mUserAdded);
    }

    @Override
    public void findViews() {
        mAddUserButton = (FloatingActionButton) findViewById(R.id.add_user);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void setupViews() {
        if (mGroupName != null) {
            getSupportActionBar().setTitle(mGroupName);
        }
        // The same loader is restarted in onResume.
        getLoaderManager().initLoader(LoaderTags.LOADER_GROUPS, null, this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The callbacks let the adapter start the delete action mode and end it; mActionMode is
        // kept so switchToNormalMenu can finish the mode it started.
        mAdapter = new GroupUsersCursorAdapter(this, mGroupId, new MenuChangeInterface() {
            @Override
            public void switchToNormalMenu() {
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }

            @Override
            public void switchToSpecialMenu() {
                mActionMode = startActionMode(new ActionModeCallback());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAddUserButton.setOnClickListener(new OnAddUserClicked());
    }

    @Override
    protected void onResume() {
        // Restarting on every resume reloads the list, so users inserted by AddUserToGroupActivity
        // appear when this screen comes back.
        getLoaderManager().restartLoader(LoaderTags.LOADER_GROUPS, null, this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCodes.REQUEST_ADD_USER_TO_GROUP:
                // Only RESULT_OK counts; backing out of the add screen leaves mUserAdded
                // unchanged.
                if (resultCode == RESULT_OK) {
                    mUserAdded = true;
                }
        }
    }

    @Override
    public void onBackPressed() {
        if (mUserAdded) {
            // The result must be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The group id goes in the selection slot with no selection args or sort order; the delete
        // below passes it in the same slot.
        return new CursorLoader(this,
                GroupUserRelationProvider.CONTENT_URI,
                Contracts.GroupUserRelationContracts.LOADER_PROJECTION,
                mGroupId,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor on reset keeps the adapter from reading one that the loader is about
        // to close.
        mAdapter.swapCursor(null);
    }

    private class OnAddUserClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the id is sent; AddUserToGroupActivity looks the group up itself.
            Intent intent = new Intent(GroupActivity.this, AddUserToGroupActivity.class);
            intent.putExtra("group_id", mGroupId);
            startActivityForResult(intent, RequestCodes.REQUEST_ADD_USER_TO_GROUP);
        }
    }

    /**
     * Empties the adapter's selection and redraws every row; used after a delete, on other menu
     * items and when the action mode ends.
     */
    public void clearLongPressFocus() {
        if (mAdapter.getSelectedIdList() != null) {
            mAdapter.getSelectedIdList().clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, since delete_menu
            // stays fixed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            boolean handled = false;
            switch (item.getItemId()) {
                case R.id.delete:
                    DialogHelper.showSimpleYesNo(GroupActivity.this, getString(R.string.delete_group_users_warning), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selected ids become the selection args beside the group id.
                            getContentResolver().delete(GroupUserRelationProvider.CONTENT_URI, mGroupId, mAdapter.getSelectedIdList().toArray(new String[0]));
                            clearLongPressFocus();
                            // Finishing the mode triggers onDestroyActionMode, which clears the
                            // selection again and nulls mActionMode.
                            mode.finish();
                        }
                    }, null);
                    // handled is true once the dialog is shown; the delete itself runs only in the
                    // yes listener.
                    handled = true;
                    break;
                default:
                    // Any other item clears the selection but leaves the mode open and returns
                    // false.
                    clearLongPressFocus();
                    break;
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            clearLongPressFocus();
            mActionMode = null;
        }
    }
}
