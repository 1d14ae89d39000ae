/*
 * Shows one group member's measurement history in a list fed by a cursor loader, and lets the user
 * edit the member, add a measurement, or select rows to delete or share by email. handleExtras
 * reads the member and group id from the launching intent, and setupViews, which dereferences the
 * member, then starts the loader whose callbacks swap cursors into the adapter. Selecting rows
 * through the adapter's MenuChangeInterface opens a contextual action mode, and ending that mode
 * clears the adapter's selection lists. Edit and add both copy the group id onto the member before
 * passing it to the next activity.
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
import android.view.MenuItem;
import android.view.View;

import brarovan.R;
import brarovan.adapters.GroupUserHistoryAdapter;
import brarovan.base.BaseBackActivity;
import brarovan.database.newdb.GroupUserMeasureProvider;
import brarovan.helpers.DialogHelper;
import brarovan.helpers.ShareHelper;
import brarovan.interfaces.MenuChangeInterface;
import brarovan.objects.GroupUser;
import brarovan.tags.LoaderTags;
import brarovan.tags.RequestCodes;

public class GroupUserActivity extends BaseBackActivity implements LoaderManager.LoaderCallbacks<Cursor> {


    private RecyclerView mRecyclerView;
    private GroupUserHistoryAdapter mAdapter;

    /**
     * Set only from the "user" extra or an edit result; setupViews, the loader and both launch
     * actions dereference it without a null check, so the activity needs that extra.
     */
    private GroupUser mGroupUser;
    /**
     * Stays null if the intent lacks "group_id"; it is then passed as-is into the loader arguments
     * and onto the member.
     */
    private String mGroupId;

    private FloatingActionButton mAddMeasureButton;

    /**
     * Non-null only while the contextual menu is open; onDestroyActionMode resets it so
     * switchToNormalMenu does not finish a mode that has already ended.
     */
    private ActionMode mActionMode;

    @Override
    public int getViewResId() {
        return R.layout.activity_group_user;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Each extra is read only when present, so a missing one leaves the field at its
            // previous value rather than overwriting it with null.
            if (getIntent().hasExtra("user")) {
                mGroupUser = (GroupUser) getIntent().getSerializableExtra("user");
            }

            if (getIntent().hasExtra("group_id")) {
                mGroupId = getIntent().getStringExtra("group_id");
            }
        }
    }

    @Override
    public void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAddMeasureButton = (FloatingActionButton) findViewById(R.id.add_user_measurement);

    }

    @Override
    public void setupViews() {

        // The loader id must match the case in onCreateLoader; any other id would get a null loader.
        getLoaderManager().initLoader(LoaderTags.LOADER_GROUP_USER_HISTORY, null, this);

        // The title joins first name and surname with one space, e.g. "Ana" and "Ruiz" give "Ana
        // Ruiz"; onActivityResult rebuilds it the same way after an edit.
        getSupportActionBar().setTitle(mGroupUser.getUserName() + " " + mGroupUser.getUserSurname());
        mAddMeasureButton.setOnClickListener(new OnAddMeasureClicked());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with no cursor, so rows appear only once onLoadFinished swaps one in.
        // The callbacks tie the adapter's selection state to the action mode: switchToSpecialMenu
        // opens it and switchToNormalMenu finishes it, which in turn clears the selection.
        mAdapter = new GroupUserHistoryAdapter(this, null, new MenuChangeInterface() {
            @Override
            public void switchToNormalMenu() {
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }

            @Override
            public void switchToSpecialMenu() {
                // Every call starts a new action mode and replaces the reference to any earlier
                // one.
                mActionMode = startActionMode(new ActionModeCallback());

            }
        });
        mRecyclerView.setAdapter(mAdapter);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_user_history_menu, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit request comes from onOptionsItemSelected. The returned user replaces the local
        // copy and the title is rebuilt from it. The add-measure request is not handled here.
        if (requestCode == RequestCodes.REQUEST_GROUP_USER_UPDATE && resultCode == RESULT_OK && data != null) {
            mGroupUser = (GroupUser) data.getSerializableExtra("group_user");
            getSupportActionBar().setTitle(mGroupUser.getUserName() + " " + mGroupUser.getUserSurname());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item reports handled; other items go to the base class, but this method
        // still returns false whatever that call returned.
        boolean returnVal = false;
        switch (item.getItemId()) {
            case R.id.menu_edit_profile:
//Edit a group user profile
                Intent intent = new Intent(this, UpdateGroupUserActivity.class);
                // The group id is written onto the member object itself, so the change stays on
                // mGroupUser after the update screen returns.
                mGroupUser.setGroupId(mGroupId);
                intent.putExtra("group_user", mGroupUser);
                startActivityForResult(intent, RequestCodes.REQUEST_GROUP_USER_UPDATE);
                returnVal = true;
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        switch (id) {
            case LoaderTags.LOADER_GROUP_USER_HISTORY:
                // Selection is null and the two selection arguments carry the group id and then
                // the user id, in that order; how they filter rows is up to the provider.
                cursorLoader = new CursorLoader(this,
                        GroupUserMeasureProvider.CONTENT_URI,
                        null,
                        null,
                        new String[]{mGroupId, mGroupUser.getUserId()},
                        null
                );
                break;
        }


        // Any other id falls through the switch and yields null.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished load replaces the adapter's cursor; onLoaderReset swaps in null so the
        // adapter stops holding the cursor the loader is releasing.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Empties both selection lists kept by the adapter, the id list used for deletion and the
     * measure list used for sharing, then redraws every row to match the empty selection. Null
     * lists are skipped.
     */
    public void clearLongPressFocus() {
        if (mAdapter.getSelectedIdList() != null) {
            mAdapter.getSelectedIdList().clear();
        }

        if (mAdapter.getSelectedMeasureList() != null) {
            mAdapter.getSelectedMeasureList().clear();
        }


        mAdapter.notifyDataSetChanged();
    }


    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete_share_toolbar_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so it stays as
            // inflated in onCreateActionMode.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            boolean returnVal = false;
            switch (item.getItemId()) {
                case R.id.delete:
                    // Deletion runs only from the dialog's positive listener, so nothing is
                    // removed until the user confirms.
                    DialogHelper.showSimpleYesNo(GroupUserActivity.this, getString(R.string.delete_groups_warning),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The selected ids go as selection arguments with an empty
                                    // selection string, and the provider decides how to match
                                    // them. The selection is cleared and the mode finished only
                                    // after the delete call returns.
                                    getContentResolver().delete(GroupUserMeasureProvider.CONTENT_URI, "",
                                            mAdapter.getSelectedIdList().toArray(new String[0]));
                                    clearLongPressFocus();
                                    mode.finish();
                                }
                            }, null);
                    returnVal = true;
                    break;
                case R.id.menu_share:
                    // Sharing builds the email from the selected measures but leaves the mode open
                    // and the selection intact.
                    String emailMessage = ShareHelper.buildEmailString(GroupUserActivity.this, mAdapter.getSelectedMeasureList());
                    ShareHelper.startEmailApp(GroupUserActivity.this, emailMessage);
                    returnVal = true;
                    break;
                default:
                    // Unknown items clear the selection without closing the mode and report not
                    // handled.
                    clearLongPressFocus();
                    break;

            }
            return returnVal;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The framework calls this however the mode ends, including the back key, so the
            // selection never outlives the contextual menu.
            clearLongPressFocus();
            mActionMode = null;
        }
    }

    private class OnAddMeasureClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GroupUserActivity.this, MeasureActivity.class);
            // As with edit, the group id is set on the user before it is passed. Its result is not
            // handled in onActivityResult.
            mGroupUser.setGroupId(mGroupId);
            intent.putExtra("user", mGroupUser);
            startActivityForResult(intent, RequestCodes.REQUEST_ADD_MEASURE_TO_GROUP_USER);


        }


    }
}
