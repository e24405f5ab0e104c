/*
 * Turns incoming Firebase data messages into local notifications. onMessageReceived skips messages
 * that have no data payload, builds a PushNotification from the message and passes it to
 * sendNotification. That method is public and static, so other code can post a notification with
 * any context. Each notification plays a bundled raw sound on a fixed channel and cancels itself
 * when tapped.
 */
package am.aniplus.driver.service;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.enums.NotificationType;
import am.aniplus.driver.factory.NotificationManagerFactory;
import am.aniplus.driver.model.PushNotification;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushReceiverService extends FirebaseMessagingService {

    private static final String NOTIFICATION_CHANNEL_ID = "Ani-Plus-Driver-Channel-ID";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message that carries no data map is dropped here and is never shown.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(getApplicationContext(), PushNotification.createFromMessage(remoteMessage));
        }
    }

    public static void sendNotification(Context context, PushNotification pushNotificationModel) {
        if (context == null) {
            return;
        }
        // The cast keeps only the low 32 bits of the time, so the id may be negative. Two calls in
        // the same millisecond share an id, and the second replaces the first.
        int notificationId = (int) System.currentTimeMillis();
        NotificationManager notificationManager = NotificationManagerFactory.createNotificationManager(NotificationType.Push);

        Uri notificationSound = Uri.parse("android.resource://" + AniPlusApplication.getInstance().getAppContext().getPackageName() + "/" + R.raw.notification);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSound(notificationSound)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ani_driver_logo))
                        .setContentTitle(pushNotificationModel.getTitle())
                        .setContentText(pushNotificationModel.getMessage())
                        .setSound(notificationSound)
                        .setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.mipmap.ani_logo_icon);

        // The factory may return null, in which case nothing is posted.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
