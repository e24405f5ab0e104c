/*
 * Feeds a started push receiver service two incoming messages, one with a title and message and
 * one with no data at all. It then reads the notification manager's shadow to check that exactly
 * one notification was posted, what text it shows, and the sound and importance of its channel.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.service.PushReceiverService;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** A data message is shown on the push channel with its sound; an empty one is ignored. */
    @Test
    public void dataMessageIsShownAndEmptyOneIgnored() {
        // setupService runs the service through its creation lifecycle, so it is attached to the
        // app context before any message reaches onMessageReceived.
        PushReceiverService service = Robolectric.setupService(PushReceiverService.class);
        Bundle data = new Bundle();
        data.putString("title", "Taxi news");
        data.putString("message", "New bonus");
        service.onMessageReceived(new RemoteMessage(data));
        // The size check below expects a single notification, so this empty message must post
        // nothing.
        service.onMessageReceived(new RemoteMessage(new Bundle()));

        NotificationManager manager = AppHost.app().getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Taxi news", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New bonus", shown.extras.getString(Notification.EXTRA_TEXT));
        // The expected sound is a resource URI made of the package name and the raw resource id.
        // The channel is looked up through the notification's own channel id, so these checks fail
        // if the notification lands on a channel without that sound or importance.
        Uri sound = Uri.parse("android.resource://am.aniplus.driver/" + R.raw.notification);
        assertEquals(sound, manager.getNotificationChannel(shown.getChannelId()).getSound());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(shown.getChannelId()).getImportance());
    }
}
