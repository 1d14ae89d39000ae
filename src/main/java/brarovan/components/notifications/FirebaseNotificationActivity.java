/*
 * Displays a single notification message on a screen with an up arrow. handleExtras picks the text
 * from the starting intent, setupViews shows it and builds a receiver, and onResume and onPause
 * register and unregister that receiver. While the screen is visible, each local broadcast
 * replaces the shown text with its own message.
 */
package brarovan.components.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import brarovan.R;
import brarovan.base.BaseBackActivity;

/**
 * Shows a notification's message. The message comes from the "message" extra of the intent, or,
 * while this screen is in front, from the local "pushNotification" broadcast that
 * NotificationBehaviourHelper sends.
 */
public class FirebaseNotificationActivity extends BaseBackActivity {
    private TextView mMessage;
    private String mMessageText;
    private BroadcastReceiver mPushReceiver;

    @Override
    public int getViewResId() {
        return R.layout.activity_firebase_notification;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("message")) {
            mMessageText = getIntent().getStringExtra("message");
        }
    }

    @Override
    public void findViews() {
        mMessage = (TextView) findViewById(R.id.notification_message);
    }

    @Override
    public void setupViews() {
        getSupportActionBar().setTitle(getString(R.string.notification_title));
        // Without the extra, the text view is left as the layout set it until a broadcast arrives.
        if (mMessageText != null) {
            mMessage.setText(mMessageText);
        }
        // Built in setupViews, which runs from onCreate, so the receiver exists before the first
        // onResume registers it.
        mPushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mMessage.setText(intent.getStringExtra("message"));
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause to pair each onResume registration; while paused,
        // broadcasts no longer reach this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
        super.onPause();
    }
}
