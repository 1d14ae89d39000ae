package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import brarovan.ads.ToastAdListener;
import brarovan.components.notifications.FirebaseNotificationActivity;
import brarovan.components.notifications.NotificationBehaviourHelper;
import brarovan.components.notifications.link_activities.NotificationLinkActivity;
import brarovan.objects.User;
import brarovan.ui.activities.GraphActivity;
import brarovan.ui.activities.SubUserActivity;

/**
 * The Ads tab, notifications, and the graph and sub-user screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void adsTabShowsBannerWithToastAdListener() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_ads);
        shadowOf(Looper.getMainLooper()).idle();

        View banner = main.findViewById(R.id.ad_view);
        assertTrue(banner.isShown());
        assertTrue("an ad was requested", (Boolean) ReflectionHelpers.getField(banner, "mLoaded"));
        assertTrue(ReflectionHelpers.getField(banner, "mAdListener") instanceof ToastAdListener);
    }

    @Test
    public void selectedWhileOpenNotifiesPlaysSoundAndBroadcasts() {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                sound[0] = shadow;
            }
        });
        FirebaseNotificationActivity open = Robolectric.buildActivity(FirebaseNotificationActivity.class).setup().get();

        NotificationBehaviourHelper.selectedWhileOpen("Weigh-in today", NotificationBehaviourHelper.NOTIFICATION_MESSAGE, app);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Weigh-in today", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationLinkActivity.class.getName(), tap.getComponent().getClassName());
        assertNotNull("no sound was loaded", sound[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        assertEquals("Weigh-in today", ((TextView) open.findViewById(R.id.notification_message)).getText().toString());
    }

    @Test
    public void graphAndSubUserScreensShowTheirLayouts() {
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        ViewGroup content = (ViewGroup) graph.findViewById(android.R.id.content);
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());

        User user = new User();
        user.setUserName("Tom");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubUserActivity.class).putExtra("user", user);
        SubUserActivity sub = Robolectric.buildActivity(SubUserActivity.class, intent).setup().get();
        assertEquals("Tom", sub.getSupportActionBar().getTitle());
        assertNotNull(sub.findViewById(R.id.recycler_view));
        assertNotNull(sub.findViewById(R.id.add_measurement));
        assertNotNull(sub.findViewById(R.id.user_details_holder));

        SubUserActivity noUser = Robolectric.buildActivity(SubUserActivity.class).setup().get();
        assertEquals(noUser.getString(R.string.sub_user), noUser.getSupportActionBar().getTitle());
    }
}
