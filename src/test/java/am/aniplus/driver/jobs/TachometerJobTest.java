/*
 * Runs the tachometer service for an order against the local backend and drives it with synthetic
 * location fixes. It checks what each fix produces: location updates sent to a passenger socket,
 * distance broadcasts collected by a local receiver, the foreground notification text and the
 * order bill. setUp signs driver 1 in, restarts location updates and registers the receiver;
 * tearDown unregisters the receiver and destroys the service instance that start last built.
 * Helpers wait for an order's details to reach a status, start the service with an order id, read
 * the notification text, and drop the bill repository's singleton to mimic a new process.
 */
package am.aniplus.driver.jobs;

import static am.aniplus.driver.AppHost.fix;
import static am.aniplus.driver.AppHost.post;
import static am.aniplus.driver.AppHost.reconnectAsDriver1;
import static am.aniplus.driver.AppHost.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.interfaces.SocketEventListener;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.model.order.OrderDetails;
import am.aniplus.driver.repositories.OrderBillRepo;
import am.aniplus.driver.repositories.OrderDetailsRepo;
import am.aniplus.driver.service.TachometerService;
import am.aniplus.driver.socket.SocketManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The tachometer service and its fix filters. */
@RunWith(RobolectricTestRunner.class)
public class TachometerJobTest {

    /**
     * Only onUserIsComing does anything here. It sets mHeard, which the first test polls to learn
     * that the driver's socket is receiving events addressed to it; every other event is ignored.
     */
    private final SocketEventListener mHome = new SocketEventListener() {
        @Override
        public void onSocketConnected() {
        }

        @Override
        public void onNewOrderAvailable(int orderId) {
        }

        @Override
        public void onOrderUnavailable(int orderId) {
        }

        @Override
        public void onOrderAssignedByAdmin(int orderId) {
        }

        @Override
        public void onHasOngoingOrder(int orderId) {
        }

        @Override
        public void onUserIsComing() {
            mHeard = true;
        }

        @Override
        public void onCurrentOrderCanceled(int orderId) {
        }
    };
    private final List<Float> mSegments = new ArrayList<>();
    private final BroadcastReceiver mSegmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries one accepted segment length; -1 would be recorded if the
            // extra were missing.
            mSegments.add(intent.getFloatExtra(TachometerService.KEY_DISTANCE, -1));
        }
    };
    /**
     * volatile because the listener may be called from the socket's thread while the test thread
     * polls this flag.
     */
    private volatile boolean mHeard;
    /**
     * Stays null until start runs; tearDown uses it to destroy the service.
     */
    private ServiceController<TachometerService> mService;

    @Rule
    public final TestRule mHost = AppHost.rule();

    @Before
    public void setUp() throws Exception {
        AppHost.signInDriver1();
        AppHost.restartLocationUpdates();
        // The receiver is registered before any service starts, so no distance broadcast is
        // missed.
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(mSegmentReceiver,
                new IntentFilter(TachometerService.DISTANCE_INTENT_FILTER));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(AppHost.app()).unregisterReceiver(mSegmentReceiver);
        // mService is null if a test failed before calling start; otherwise destroying it keeps
        // the service from outliving the test.
        if (mService != null) {
            mService.destroy();
        }
    }

    /** Fixes update the passenger, notification and listeners; only the ride is billed; a restart keeps the bill. */
    @Test
    public void fixesUpdateThePassengerAndNotificationAndBillOnlyTheRide() throws Exception {
        SocketManager.getInstance().setDriverSocketListener(mHome);
        // The listener is set before reconnecting, so the new connection already delivers events
        // to it.
        reconnectAsDriver1();
        post(ApiManager.getApiClient().acceptOrder(101));
        details(101, OrderStatus.PathToClient);
        // This raw socket plays the passenger's side of the socket server on port 18090.
        try (Socket passenger = new Socket("127.0.0.1", 18090)) {
            passenger.setSoTimeout(10000);
            // The first message identifies this socket as user u_7, which is why the driver's
            // updates later arrive with send_to u_7.
            send(passenger, "{\"event\":\"0\",\"user_id\":\"u_7\"}");
            assertTrue(AppHost.runUntil(() -> {
                // The event 101 message, which SocketEvent.fromId maps to USER_IS_COMING, is
                // resent every 300 ms until the driver's listener hears it, because the driver's
                // connection may not be ready for the first one.
                send(passenger, "{\"send_to\":\"d_1\",\"event\":101}");
                AppHost.run(300);
                return mHeard;
            }, 15000));
            JsonReader updates = new JsonReader(
                    new InputStreamReader(passenger.getInputStream(), StandardCharsets.UTF_8));
            // Lenient mode lets the reader parse several JSON objects in a row from the same
            // stream.
            updates.setLenient(true);

            // This fix comes before the service starts, so it becomes the start point of the first
            // segment.
            fix(40.1700, 44.5126, 0);
            start(101);
            Notification foreground = shadowOf(mService.get()).getLastForegroundNotification();
            assertEquals(AppHost.app().getString(R.string.tachometer_service_title),
                    foreground.extras.getString(Notification.EXTRA_TITLE));
            // 0.009 degrees of latitude is about 1000 m. Over 60 s that is about 60 km/h, well
            // under the speed filter, so a segment of about 1000 m is broadcast.
            fix(40.1790, 44.5126, 60);
            JsonObject update = JsonParser.parseReader(updates).getAsJsonObject();
            assertEquals("u_7", update.get("send_to").getAsString());
            assertEquals(40.1790, update.getAsJsonObject("data").get("lat").getAsDouble(), 1e-9);
            assertEquals(1000f, mSegments.get(0), 5f);
            // The order is still on the way to the client, so the distance is broadcast but not
            // added to the bill.
            assertEquals(0f, OrderBillManager.getDistanceDrove(101), 0f);

            post(ApiManager.getApiClient().setOrderStatusStarted(101));
            details(101, OrderStatus.PathToTargetedAddress);
            // These two fixes each add about 1 km while the order is on the way to the target
            // address, so the bill reaches about 2.0 km.
            fix(40.1880, 44.5126, 120);
            fix(40.1970, 44.5126, 180);
            // This read skips the update for the fix at 40.1880; the next read gets the update for
            // 40.1970, which carries the bill totals.
            JsonParser.parseReader(updates);
            update = JsonParser.parseReader(updates).getAsJsonObject().getAsJsonObject("data");
            assertEquals(2.0, update.get("road_length").getAsDouble(), 0.01);
            assertEquals("600", update.get("total_price").getAsString());
            assertEquals("2.0 km, 600 ֏", notificationText());
            // The current bill is also saved to preferences, and that saved copy is what survives
            // the restart below.
            assertEquals(2.0f, PreferenceHelper.loadCurrentBill().getDistanceDrove(), 0.01f);

            mService.destroy();
            // Once the service is destroyed and the repository singleton is cleared, only the
            // saved preferences can bring back the 2.0 km.
            newProcess();
            start(101);
            // Another 0.009 degrees, about 1 km, takes the restored bill from 2.0 to 3.0 km, and
            // the price stays at 600.
            fix(40.2060, 44.5126, 240);
            assertEquals("3.0 km, 600 ֏", notificationText());
            assertEquals(3.0f, OrderBillManager.getDistanceDrove(101), 0.01f);
        }
    }

    /** Filters: a jump above 200 km/h, or a fix worse than 150 m at either end of a segment, is dropped. */
    @Test
    public void fastJumpsAndInaccurateFixesAreDropped() throws Exception {
        post(ApiManager.getApiClient().acceptOrder(104));
        post(ApiManager.getApiClient().setOrderStatusStarted(104));
        details(104, OrderStatus.PathToTargetedAddress);
        // Here fix takes an accuracy in metres before the time in seconds. This first fix is
        // accurate and starts the track.
        fix(40.1566, 44.5075, 10, 0);
        start(104);
        // 0.09 degrees of latitude is about 10 km in 60 s, roughly 600 km/h, so this jump is
        // dropped.
        fix(40.2466, 44.5075, 10, 60);
        // An accuracy of 200 m is worse than 150 m, so the segment ending at this fix is dropped.
        fix(40.2475, 44.5075, 200, 120);
        // This segment starts at the 200 m fix, so it is dropped too, even though this end is
        // accurate.
        fix(40.2484, 44.5075, 10, 180);
        assertTrue(mSegments.isEmpty());
        assertEquals(0f, OrderBillManager.getDistanceDrove(104), 0f);
        // An accuracy of exactly 150 m is still accepted. The segment from the previous fix is
        // about 1 km in 60 s and counts, which shows that a fix whose own segment was dropped
        // still serves as the start of the next one.
        fix(40.2574, 44.5075, 150, 240);
        assertEquals(1, mSegments.size());
        assertEquals(1.0f, OrderBillManager.getDistanceDrove(104), 0.01f);
    }

    /** What a new process keeps of the bill: the saved preferences, not the repository's memory. */
    private static void newProcess() throws ReflectiveOperationException {
        // Reflection sets OrderBillRepo's private static sInstance to null, throwing away the
        // repository's in-memory state as a process restart would.
        Field repo = OrderBillRepo.class.getDeclaredField("sInstance");
        repo.setAccessible(true);
        repo.set(null, null);
    }

    /**
     * Fetches the order's details and runs the looper until the value has the wanted status,
     * failing after 10000 ms. The tests call it before the fixes that depend on the order being at
     * that stage.
     */
    private static void details(int orderId, OrderStatus status) {
        MutableLiveData<OrderDetails> details = OrderDetailsRepo.getInstance().fetchOrderDetails(orderId);
        assertTrue(AppHost.runUntil(() -> details.getValue() != null
                && details.getValue().getOrderStatus() == status, 10000));
    }

    private void start(int orderId) {
        // The intent names the order through the order_id extra. create followed by startCommand
        // (flags 0, start id 1) runs the service as the system would, and the controller is kept
        // in mService so it can be destroyed later.
        mService = Robolectric.buildService(TachometerService.class,
                new Intent(AppHost.app(), TachometerService.class).putExtra("order_id", orderId))
                .create().startCommand(0, 1);
    }

    private static String notificationText() {
        NotificationManager notifications =
                (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text of the notification posted under id 789, which the assertions show the
        // service updating with distance and price.
        return shadowOf(notifications).getNotification(789).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
