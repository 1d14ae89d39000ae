/*
 * Launch screen that pauses briefly and sets the server address for the build type. It then either
 * passes a notification deep link to NotificationBehaviourHelper and closes, or opens MainActivity
 * and closes.
 */
package brarovan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import brarovan.backend.ServerConfig;
import brarovan.components.notifications.NotificationBehaviourHelper;
import brarovan.helpers.SharedPreferenceHelper;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Sleeps 200 ms on the main thread before any other work; an interrupt only ends the
            // wait early.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
        }

        ServerConfig.setServerUrlToBuildType(this);

        // For a deep link, the return skips starting MainActivity; finish closes this screen on
        // both paths.
        if (handleDeepLink(getIntent())) {
            finish();
            return;
        }
        Intent intentStart;

        if (SharedPreferenceHelper.isUserLoggedIn(this)) {
            intentStart = new Intent(this, MainActivity.class);
        } else {
            intentStart = new Intent(this, MainActivity.class);
        }
        startActivity(intentStart);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to an instance that is already running is handled, but the activity is
        // not finished here.
        handleDeepLink(intent);
    }

    private boolean handleDeepLink(Intent intent) {
        if (NotificationBehaviourHelper.checkIfDeepLink(intent)) {
            NotificationBehaviourHelper.selectedWhileClosedOrBackground(SplashActivity.this);
            return true;
        }
        return false;
    }
}
