/*
 * Returns the system NotificationManager after registering, on Android 8.0 and later, the channel
 * that matches the requested kind: a high-importance channel with a bundled sound for push
 * notifications, or a low-importance channel for foreground service notifications. The manager
 * comes from the application singleton's system service lookup. Each call builds and registers its
 * channel again, which the system accepts for an id that already exists.
 */
package am.aniplus.driver.factory;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.enums.NotificationType;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public class NotificationManagerFactory {

    /**
     * The system identifies channels by these id strings, and a notification reaches a channel
     * only when built with the same id. Once a channel exists, registering the same id again does
     * not change its sound or importance.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "Ani-Plus-Driver-Channel-ID";
    private static final String NOTIFICATION_CHANNEL_NAME = "Ani Plus Driver";
    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = "Ani Plus Driver channel for receiving notification";

    private static final String TACHOMETER_NOTIFICATION_CHANNEL_ID = "Ani-Plus-Driver-Tachometer-Channel-ID";
    private static final String TACHOMETER_NOTIFICATION_CHANNEL_NAME = "Ani Plus Driver Tachometer";
    private static final String TACHOMETER_NOTIFICATION_CHANNEL_DESCRIPTION = "Ani Plus Driver channel for receiving notification";

    /**
     * Chooses the channel setup from the enum; a null argument throws NullPointerException from
     * the switch.
     */
    public static NotificationManager createNotificationManager(NotificationType pNotificationType) {
        switch (pNotificationType) {
            case Forground:
                return notificationManagerForForegroundService();
            case Push:
                return notificationManagerForPush();
        }
        // Not reached for either current constant; a constant without a case here yields null.
        return null;
    }

    /**
     * Builds the push channel. The sound URI names the bundled raw resource inside this package,
     * so the channel plays that file.
     */
    private static NotificationManager notificationManagerForPush() {
        // Raw resource id of the notification sound
        Uri soundUri = Uri.parse("android.resource://" + AniPlusApplication.getInstance().getAppContext().getPackageName() + "/" + R.raw.notification);

        NotificationManager notificationManager = (NotificationManager) AniPlusApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; on older versions the manager is returned with no
        // channel set up and soundUri goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an Audio Attribute
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // IMPORTANCE_HIGH allows the channel's notifications to play sound and show as
            // heads-up alerts.
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);

            notificationChannel.setSound(soundUri, audioAttributes);

            // getSystemService may return null; channel registration is then skipped and null goes
            // back to the caller.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationManager;
    }

    /**
     * @return notification manager for displaying foreground service notification
     */
    private static NotificationManager notificationManagerForForegroundService() {
        NotificationManager notificationManager = (NotificationManager) AniPlusApplication
                .getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_LOW shows the notification without sound, which keeps a long-lived
            // service notification quiet.
            NotificationChannel notificationChannel = new NotificationChannel(
                    TACHOMETER_NOTIFICATION_CHANNEL_ID,
                    TACHOMETER_NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription(TACHOMETER_NOTIFICATION_CHANNEL_DESCRIPTION);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationManager;
    }
}
