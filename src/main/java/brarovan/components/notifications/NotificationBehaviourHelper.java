package brarovan.components.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import brarovan.components.notifications.firebase_stuff.NotificationUtils;
import brarovan.components.notifications.link_activities.NotificationLinkActivity;

/**
 * These will be things that will happen when or if a user selects a notification from their phone.
 * Don't forget to pass in the notification type so that we know which message to send.
 * If I want to add more notifications they will use the same notification channel
 * and also will differ based on clickActions aswell
 **/

public class NotificationBehaviourHelper {
    /**
     * This is the only type selectedWhileOpen handles. Any other value makes it do nothing at all.
     */
    public static final int NOTIFICATION_MESSAGE = 1;

    //If the user was inside of the app, in a completely different activity and selected this thing
    public static void selectedWhileOpen(String message, int notificationType, Context context) {
        switch (notificationType){
            case (NOTIFICATION_MESSAGE):
                NotificationUtils notificationUtils = new NotificationUtils(context);
                Intent resultIntent = new Intent(context, NotificationLinkActivity.class);
                // With request code 0 and FLAG_ONE_SHOT, the PendingIntent can be fired only once.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
                notificationUtils.showNotificationMessage("Title", message, "time", resultPendingIntent);
                notificationUtils.playNotificationSound();

                // A receiver must register for this exact action string and read the text from the
                // "message" extra.
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                //Broadcasts to the open activity, only within the app
                LocalBroadcastManager.getInstance(context).sendBroadcast(pushNotification);
                break;
        }

    }
    //If the user selects this notification if the app is not open
    public static void selectedWhileClosedOrBackground(Context context) {
        Intent resultIntent = new Intent(context, NotificationLinkActivity.class);
        context.startActivity(resultIntent);
    }
    //If the user selects a notification that has a connection, such as:
    //if they get a message about you're widget, you would want to link them to the widget
    public static boolean checkIfDeepLink(Intent intent) {
        //For right now we are just using default ones so this can work for all of them
        //Just see if the click_action extra is present
        if(intent.hasExtra("click_action")) {
            // Only the presence of the extra counts. Its value is never read.
            Log.i("NotificationHelper", "Detected deep link.");
            return true;
        }
        Log.i("NotificationHelper", "No deep link detected.");
        return false;
    }
}
