package brarovan.components.notifications.firebase_stuff;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import brarovan.R;

/**
 * Posts the app's message notifications and plays the notification sound.
 */
public class NotificationUtils {
    /**
     * All message notifications use this one channel (needed from Android 8 on).
     */
    private static final String CHANNEL_ID = "messages";
    /**
     * A new message replaces the one already shown.
     */
    private static final int NOTIFICATION_ID = 1;

    private Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Shows the message, with the time stamp as its sub text. Tapping it fires pendingIntent and
     * removes it.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, PendingIntent pendingIntent) {
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSubText(timeStamp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The support library of this app predates channels, so the channel is set on a
            // builder recovered from the built notification.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            notification = Notification.Builder.recoverBuilder(mContext, notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Plays the device's default notification sound once.
     */
    public void playNotificationSound() {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            // A missing or unreadable sound only means the notification stays silent.
            Log.e("NotificationUtils", "Could not play the notification sound", e);
        }
    }
}
