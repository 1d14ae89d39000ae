package brarovan.components.notifications.link_activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import brarovan.MainActivity;
import brarovan.R;
import brarovan.base.BaseActivity;
import brarovan.components.notifications.FirebaseNotificationActivity;

/**
 * Having a BaseActivity with no view that should launch another base activity.
 * When you add new Base Acitivites or change them this should be able to know about them and launch correctly.
 *
 * TODO We need to get this to figure out based on our current methods what the landing activity is and launch that.
 * TODO Else if that changes, we can add a constant in here or just hardcode it.
 * TODO OR even better, maybe google has a way of linking it with a back stack
 *
 * If we have a static variable we can change it, making BaseActivity check for when things show and updating that variable
**/

public class NotificationLinkActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public int getViewResId() {
        // The layout exists only to satisfy BaseActivity. This activity finishes in setupViews.
        return R.layout.activity_dummy;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {

    }

    /**
     * MainActivity is started first with NEW_TASK and CLEAR_TOP, so it sits under the notification
     * screen. FirebaseNotificationActivity then opens on top without animation. Finishing this
     * activity keeps it out of the back stack, so Back from the notification screen lands on
     * MainActivity.
     */
    @Override
    public void setupViews() {
        //Launch the main activity with the notification activity on top of it, then finish this one
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        Intent j = new Intent(this, FirebaseNotificationActivity.class);
        j.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(j);
        finish();
    }
}
