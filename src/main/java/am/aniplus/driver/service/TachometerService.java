/*
 * Runs as a foreground service that measures the distance driven for one order and relays each
 * position. onCreate registers it as the LocationManager listener and starts it in the foreground
 * with an empty-text notification. onStartCommand records the order id and sets isRunning, which
 * onDestroy clears. Each location change that passes the checks is broadcast locally, added to the
 * bill only in the PathToTargetedAddress status, and sent over the socket to the order's user. The
 * ongoing notification is then reposted with the billed distance and price.
 */
package am.aniplus.driver.service;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.R;
import am.aniplus.driver.enums.NotificationType;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.factory.NotificationManagerFactory;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderDetailsRepo;
import am.aniplus.driver.socket.SocketMessenger;
import am.aniplus.driver.utils.DistanceUtils;
import am.aniplus.driver.utils.LocationManagerListener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

public class TachometerService extends Service implements LocationManagerListener {

    private static final String TACHOMETER_NOTIFICATION_CHANNEL_ID = "Ani-Plus-Driver-Tachometer-Channel-ID";

    private static final int TACHOMETER_NOTIFICATION_ID = 789;

    public static final String KEY_ORDER_ID = "order_id";
    public static String DISTANCE_INTENT_FILTER = "distance_changed_filter";
    public static String KEY_DISTANCE = "key_distance";

    /**
     * Static flag that other code can read to tell whether the service is alive. It is set on
     * every start command, not in onCreate.
     */
    public static boolean isRunning = false;
    private int mOrderId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart may deliver a null intent, so the order id is kept from the last intent
        // that had one. Until then it stays 0.
        if (intent != null && intent.hasExtra(KEY_ORDER_ID)) {
            mOrderId = intent.getIntExtra(KEY_ORDER_ID, 0);
        }
        isRunning = true;
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocationManager.getInstance().setListener(TachometerService.this);
        // The service is promoted to the foreground as soon as it is created, before any order id
        // is known.
        startForeground(TACHOMETER_NOTIFICATION_ID, getNotification(null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location oldLocation, Location location) {
        if (location != null) {
            // The first fix has no previous fix to measure from, so measuring starts with the
            // second.
            if (oldLocation == null) {
                return;
            }
            if (!DistanceUtils.isDistanceValid(oldLocation, location)) {
                return;
            }
            // A step is dropped if either end has an accuracy radius above 150, whether it is the
            // new fix or the previous one.
            if (location.getAccuracy() > 150 || oldLocation.getAccuracy() > 150) {
                return;
            }
            float distance = DistanceUtils.calculate(location, oldLocation);

            // Listeners get the step scaled by 1000, so a computed 0.25 is broadcast as 250.
            sendDistanceChangedBroadCast(distance * 1000);

            // Only this status adds to the billed distance. The socket update and the notification
            // refresh happen in every status.
            if (getOrderDetails().getOrderStatus().equals(OrderStatus.PathToTargetedAddress)) {
                OrderBillManager.appendDistance(mOrderId, distance);
            }

            SocketMessenger.sendOrderUpdates(getOrderDetails().getUserId(), mOrderId, location);
            updateNotificationContent();
        }
    }

    @Override
    public void onLastKnownLocationReceived(Location location) {

    }

    /**
     * A local broadcast reaches only receivers registered inside this app.
     */
    private void sendDistanceChangedBroadCast(float changedValue) {
        Intent intent = new Intent(DISTANCE_INTENT_FILTER);
        intent.putExtra(KEY_DISTANCE, changedValue);
        LocalBroadcastManager.getInstance(TachometerService.this).sendBroadcast(intent);
    }

    private void updateNotificationContent() {
        NotificationManager notificationManager = NotificationManagerFactory.createNotificationManager(NotificationType.Forground);
        float distance = OrderBillManager.getDistanceDrove(mOrderId);

        // Locale.US gives a dot as the decimal separator and one decimal place, so a total of 3.46
        // shows as "3.5".
        String content = getString(R.string.passedDistance, String.format(Locale.US, "%.1f", distance), getString(R.string.kilometer));
        notificationManager.notify(TACHOMETER_NOTIFICATION_ID,
                getNotification(String.format(getString(R.string.tachometer_message), content , String.valueOf(OrderBillManager.getOrderPrice(mOrderId)))));
    }

    /**
     * A null message gives a notification with no text, as used at creation. Updates post under
     * the same id, so they replace the foreground notification instead of adding new ones.
     */
    private Notification getNotification(String message) {
        NotificationManager notificationManager = NotificationManagerFactory.createNotificationManager(NotificationType.Forground);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(AniPlusApplication.getInstance(), TACHOMETER_NOTIFICATION_CHANNEL_ID)
                        .setLargeIcon(BitmapFactory.decodeResource(AniPlusApplication.getInstance().getResources(), R.mipmap.ani_driver_logo))
                        .setContentTitle(AniPlusApplication.getInstance().getString(R.string.tachometer_service_title))
                        .setContentText(message)
                        .setOngoing(true)
                        .setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.mipmap.ani_logo_icon);

        return notificationBuilder.build();
    }

    /**
     * Reads the value the repository currently holds for this order; it does not fetch anything.
     */
    private OrderDetails getOrderDetails() {
        return OrderDetailsRepo.getInstance().getOrderDetails(mOrderId).getValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }
}
