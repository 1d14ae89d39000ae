/*
 * Shows a screen for one User passed in the "user" intent extra. It looks up a recycler list, a
 * details holder and an add-measurement button, though setupViews only sets the action bar title.
 */
package brarovan.ui.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import brarovan.R;
import brarovan.base.BaseBackActivity;
import brarovan.objects.User;

public class SubUserActivity extends BaseBackActivity {

    private RecyclerView mRecyclerView;
    private FloatingActionButton mAddMeasureButton;
    private LinearLayout mDetailsHolder;
    private User mUser;


    @Override
    public int getViewResId() {
        return R.layout.activity_sub_user;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("user"))
            mUser = (User) getIntent().getSerializableExtra("user");
    }

    @Override
    public void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mDetailsHolder = (LinearLayout) findViewById(R.id.user_details_holder);
        mAddMeasureButton = (FloatingActionButton) findViewById(R.id.add_measurement);

    }

    @Override
    public void setupViews() {
        // With no user extra the title falls back to the generic sub-user string; otherwise it is
        // the user's name.
        if (mUser == null)
            getSupportActionBar().setTitle(getString(R.string.sub_user));
        else
            getSupportActionBar().setTitle(mUser.getUserName());

    }


}
