/*
 * Accepts an order over REST as driver 1, moves it to the status a step needs, opens
 * CurrentOrderActivity on it and waits for that step's fragment. The screen is then driven with
 * clicks, GPS fixes, looper time and socket messages. Results are read back from the screen,
 * started intents, dialogs and toasts, and from the backend order fetched with getOrderById. The
 * activity and any TachometerService are kept in fields so tearDown can end them after each test.
 */
package am.aniplus.driver.jobs;

import static am.aniplus.driver.AppHost.fix;
import static am.aniplus.driver.AppHost.post;
import static am.aniplus.driver.AppHost.reconnectAsDriver1;
import static am.aniplus.driver.AppHost.send;
import static am.aniplus.driver.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.ApiService;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.manager.OrderBillManager;
import am.aniplus.driver.service.TachometerService;
import am.aniplus.driver.ui.activity.CurrentOrderActivity;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.fragment.ongoingOrder.ArrivedToOriginFragment;
import am.aniplus.driver.ui.fragment.ongoingOrder.GoesToDestinationFragment;
import am.aniplus.driver.ui.fragment.ongoingOrder.GoesToOriginFragment;
import am.aniplus.driver.ui.fragment.ongoingOrder.OrderFinishFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;

/** The current order, from pickup to the finished bill, its cancellation and its socket dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CurrentOrderJobTest {

    /**
     * Set by open, so tearDown can pause, stop and destroy the activity the test built.
     */
    private ActivityController<CurrentOrderActivity> mActivity;
    /**
     * Only the ride test builds the service; the other tests leave it null.
     */
    private ServiceController<TachometerService> mTachometer;

    @Rule
    public final TestRule mHost = AppHost.rule();

    /**
     * Signing in over REST gives later API calls the saved token. Restarting location updates with
     * a listener set lets simulated fixes reach the app's location manager before any screen is
     * open.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.signInDriver1();
        AppHost.restartLocationUpdates();
    }

    /**
     * Ends the service first and then the activity, each only if this test created it.
     */
    @After
    public void tearDown() {
        if (mTachometer != null) {
            mTachometer.destroy();
        }
        if (mActivity != null) {
            mActivity.pause().stop().destroy();
        }
    }

    /** On the way to pickup: order, map, my-location zoom, call, navigator, back ignored, "in place". */
    @Test
    public void onTheWayToPickupTheDriverCallsNavigatesAndArrives() throws Exception {
        // Order 103 is accepted before the screen opens, and CALL_PHONE is granted before the call
        // button is used. The fix at second 0 becomes the start of the drawn route.
        accept(103);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        fix(40.1800, 44.5200, 0);
        CurrentOrderActivity activity = open(103, GoesToOriginFragment.class);
        GoogleMap map = map(activity);
        assertTrue(AppHost.runUntil(() -> !map.getMarkers().isEmpty(), 10000));
        assertEquals("Opera House, Tumanyan St, Yerevan", text(activity, R.id.label_start_address));
        assertEquals("Zvartnots International Airport", text(activity, R.id.label_finish_address));
        assertEquals(new LatLng(40.1860, 44.5150), map.getMarkers().get(0).getPosition());
        // The route is one straight segment from the driver's fix (40.1800, 44.5200) to the pickup
        // marker (40.1860, 44.5150).
        assertEquals(Arrays.asList(new LatLng(40.1800, 44.5200), new LatLng(40.1860, 44.5150)),
                map.getPolylines().get(0).getPoints());
        click(activity, R.id.comment_action);
        assertTrue(AppHost.texts(activity).contains("Two suitcases"));

        // A click on the map view must move the camera to the driver's fix at zoom 18.
        mapFragment(activity).getView().performClick();
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        assertEquals(new LatLng(40.1800, 44.5200), map.getCameraPosition().target);

        click(activity, R.id.action_call);
        Intent call = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:094900009", call.getDataString());

        // Registers an activity for geo: view intents so the navigator button has an app to offer;
        // the button wraps its geo intent in a chooser, and the chooser's EXTRA_INTENT carries the
        // pickup coordinates.
        ComponentName navigator = new ComponentName("com.maps", "com.maps.Navigate");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        ShadowPackageManager packages = shadowOf(AppHost.app().getPackageManager());
        packages.addActivityIfNotPresent(navigator);
        packages.addIntentFilterForActivity(navigator, geo);
        click(activity, R.id.navigator_action);
        Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("geo:40.186,44.515?q=40.186%2C44.515&z=10",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Back is ignored on this step, so the activity must not be finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(activity, R.id.action_in_place);
        assertTrue(AppHost.runUntil(() -> fragment(activity) instanceof ArrivedToOriginFragment, 10000));
        assertEquals(3, order(103).get("status").getAsInt());
    }

    /** Waiting at pickup: 5 free minutes, then paid minutes in the price; paid-timer toggle, airport mode, start. */
    @Test
    public void waitingAtPickupTurnsFreeTimeIntoPaidTimeThenStarts() throws Exception {
        // Setting the order to waiting over REST makes the screen open on the pickup-waiting step
        // instead of the way there.
        accept(102);
        post(api().setOrderStatusWaiting(102));
        CurrentOrderActivity activity = open(102, ArrivedToOriginFragment.class);
        assertTrue(AppHost.runUntil(() -> "800".equals(text(activity, R.id.label_amount)), 10000));
        assertTrue(activity.findViewById(R.id.label_time_counter).isShown());
        assertFalse(activity.findViewById(R.id.action_turn_on_timer).isShown());

        // idle moves the looper clock without real waiting, so 300 s end the five free minutes at
        // once; only then is the paid-timer toggle shown, already running.
        idle(300);
        assertEquals("05:00", text(activity, R.id.label_time_counter));
        assertTrue(activity.findViewById(R.id.action_turn_on_timer).isShown());
        assertEquals(activity.getString(R.string.turn_off_timer), text(activity, R.id.action_turn_on_timer));
        // Two more minutes raise the amount from 800 to 900, so each paid minute adds 50 here.
        idle(120);
        assertEquals("900", text(activity, R.id.label_amount));
        // Turning the timer off freezes the waited time, so a further 60 s leave the label
        // unchanged.
        click(activity, R.id.action_turn_on_timer);
        assertEquals(activity.getString(R.string.turn_on_timer), text(activity, R.id.action_turn_on_timer));
        String waited = text(activity, R.id.label_time);
        idle(60);
        assertEquals(waited, text(activity, R.id.label_time));

        // Airport mode asks for confirmation; after that the amount becomes 2100 and the backend
        // order is marked as an airport order.
        click(activity, R.id.action_airport_mode);
        confirm(activity, R.string.go_to_airport);
        assertTrue(AppHost.runUntil(() -> "2100".equals(text(activity, R.id.label_amount)), 10000));
        assertEquals(1, order(102).get("is_airport_order").getAsInt());
        click(activity, R.id.action_start);
        assertTrue(AppHost.runUntil(() -> fragment(activity) instanceof GoesToDestinationFragment, 10000));
        assertEquals(4, order(102).get("status").getAsInt());
    }

    /** The ride: tachometer bill, paid waiting stopped by moving, a 406 retried in cash, final bill, back to list. */
    @Test
    public void theRideIsBilledAndFinishedInCashAfterA406() throws Exception {
        // Starting the order over REST opens the screen on the ride step; the fix at second 0 is
        // where the ride begins.
        accept(105);
        post(api().setOrderStatusStarted(105));
        fix(40.1916, 44.5152, 0);
        CurrentOrderActivity activity = open(105, GoesToDestinationFragment.class);
        // The screen starts TachometerService with an intent that Robolectric only records, so the
        // test builds and starts the service from that intent.
        mTachometer = Robolectric.buildService(TachometerService.class,
                shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1);
        // A second fix at the same spot ten seconds later means the car is standing when the paid
        // timer is turned on.
        fix(40.1916, 44.5152, 10);
        click(activity, R.id.action_turn_on_timer);
        assertEquals(activity.getString(R.string.turn_off_timer), text(activity, R.id.action_turn_on_timer));
        // Moving to latitude 40.25 covers about 0.0584 degrees of latitude, roughly 6.5 km, in 390
        // s, which is about 60 km/h. The amount must reach 1750, and the moving car must switch
        // paid waiting off with a toast.
        fix(40.2500, 44.5152, 400);
        assertTrue(AppHost.runUntil(() -> "1750".equals(text(activity, R.id.label_amount)), 10000));
        assertEquals("6.5 km", text(activity, R.id.label_distance));
        assertEquals(activity.getString(R.string.turn_on_timer), text(activity, R.id.action_turn_on_timer));
        assertEquals(activity.getString(R.string.turn_off_timer_car_is_moving), ShadowToast.getTextOfLatestToast());

        // Finishing needs two confirmations, the finish itself and then the not-enough-funds
        // message; accepting the second sends the finish again.
        click(activity, R.id.action_end);
        confirm(activity, R.string.finish_order);
        confirm(activity, R.string.not_enough_founds_message);
        assertTrue(AppHost.runUntil(() -> fragment(activity) instanceof OrderFinishFragment
                && ("1750" + activity.getString(R.string.dramSign)).equals(text(activity, R.id.label_amount)), 10000));
        // The backend must keep the final price 1750, type 4, a road length within 0.02 of 6.49,
        // and the last fix's latitude as the finish point.
        JsonObject order = order(105);
        assertEquals(5, order.get("status").getAsInt());
        assertEquals(1750, order.get("price").getAsInt());
        assertEquals(4, order.get("type").getAsInt());
        assertEquals(6.49, order.get("road_length").getAsDouble(), 0.02);
        assertEquals(40.25, order.get("finish_lat").getAsDouble(), 1e-6);

        // The back button must start Home and clear the saved bill.
        click(activity, R.id.action_back);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferenceHelper.loadCurrentBill());
    }

    /** Paid waiting on the way counts each second once, also after the screen's view is made again. */
    @Test
    public void paidWaitingCountsEachSecondOnceWhenTheViewIsMadeAgain() throws Exception {
        // The test runs two seconds of paid waiting, rebuilds the step fragment's view with detach
        // and attach, then runs three more seconds. Exactly 5 stored seconds shows that the
        // rebuilt view did not start a second counter.
        accept(105);
        post(api().setOrderStatusStarted(105));
        CurrentOrderActivity activity = open(105, GoesToDestinationFragment.class);
        click(activity, R.id.action_turn_on_timer);
        idle(2);
        Fragment shown = fragment(activity);
        activity.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        idle(3);
        assertEquals(5, OrderBillManager.getPaidWaitingTime(105));
    }

    /** Cancel sheet: no reason gives a toast; a chosen reason cancels on the backend and goes Home. */
    @Test
    public void cancellingNeedsAReasonAndCancelsOnTheBackend() throws Exception {
        // Accepting with no reason chosen only shows a toast; after client-absent is chosen,
        // accepting cancels the order on the backend with that reason's text and starts Home.
        accept(104);
        CurrentOrderActivity activity = open(104, GoesToOriginFragment.class);
        click(activity, R.id.action_cancel);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.layout_cancel_reason_action_accept).performClick();
        assertEquals(activity.getString(R.string.check_the_reason), ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.layout_cancel_reason_client_absent).performClick();
        sheet.findViewById(R.id.layout_cancel_reason_action_accept).performClick();

        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        JsonObject order = order(104);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(activity.getString(R.string.reason_client_absent), order.get("cancel_reason").getAsString());
    }

    /** Socket events: "user is coming" and a cancellation show their dialogs; OK on the cancellation goes Home. */
    @Test
    public void socketEventsShowTheComingAndCancelledDialogs() throws Exception {
        // Order 106 is scheduled, so the indicator shows the schedule title followed by "02.06
        // 19:00".
        accept(106);
        CurrentOrderActivity activity = open(106, GoesToOriginFragment.class);
        assertTrue(AppHost.runUntil(() -> (activity.getString(R.string.schedule_title) + "02.06 19:00").equals(
                text(activity, R.id.schedule_order_indicator_label)), 10000));
        // Reconnecting restarts the backend so the app's socket registers as d_1, and the order is
        // accepted again on the restarted backend.
        reconnectAsDriver1();
        accept(106);
        // Connects to the backend's socket port as the dispatcher. Event 101 is sent again on
        // every pass until the coming dialog shows, because the app may not be registered yet when
        // the first copy arrives.
        try (Socket dispatcher = new Socket("127.0.0.1", 18090)) {
            String coming = activity.getString(R.string.user_is_coming);
            assertTrue(AppHost.runUntil(() -> {
                send(dispatcher, "{\"send_to\":\"d_1\",\"event\":101}");
                AppHost.run(300);
                return AppHost.texts(activity).contains(coming);
            }, 15000));
            AppHost.run(500);
            // After the cancel event for book 106, the cancelled dialog must show and the backend
            // order's status must read 0.
            send(dispatcher, "{\"send_to\":\"d_1\",\"event\":3,\"book_id\":106}");
            String cancelled = activity.getString(R.string.order_canceled);
            assertTrue(AppHost.runUntil(() -> AppHost.texts(activity).contains(cancelled), 10000));
        }
        assertEquals(0, order(106).get("status").getAsInt());
        // OK on the cancelled dialog must start Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_info_popup_action_ok).performClick();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private static ApiService api() {
        return ApiManager.getApiClient();
    }

    /**
     * Accepts the order as the signed-in driver and fails the test unless the call succeeds.
     */
    private static void accept(int orderId) throws IOException {
        post(api().acceptOrder(orderId));
    }

    /**
     * Reads data.book from the raw reply body, so fields are checked as the backend stores them
     * rather than as the app's model parses them.
     */
    private static JsonObject order(int orderId) throws IOException {
        String body = api().getOrderById(orderId).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("book");
    }

    /**
     * Builds the activity with the order id extra, waits until the given step fragment is shown,
     * then runs 500 ms more so replies still in flight are handled.
     */
    private CurrentOrderActivity open(int orderId, Class<? extends Fragment> shown) {
        mActivity = Robolectric.buildActivity(CurrentOrderActivity.class,
                new Intent(AppHost.app(), CurrentOrderActivity.class).putExtra("order_id", orderId)).setup();
        CurrentOrderActivity activity = mActivity.get();
        assertTrue(AppHost.runUntil(() -> shown.isInstance(fragment(activity)), 10000));
        AppHost.run(500);
        return activity;
    }

    /**
     * The step fragment sits in the current_activity_home container, and the map fragment is a
     * child of that fragment.
     */
    private static Fragment fragment(CurrentOrderActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.current_activity_home);
    }

    private static SupportMapFragment mapFragment(CurrentOrderActivity activity) {
        return (SupportMapFragment) fragment(activity).getChildFragmentManager().findFragmentById(R.id.map);
    }

    /**
     * getMapAsync hands the map to a callback on the looper, so the test runs the looper until the
     * one-element array is filled.
     */
    private static GoogleMap map(CurrentOrderActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(activity).getMapAsync(googleMap -> map[0] = googleMap);
        assertTrue(AppHost.runUntil(() -> map[0] != null, 10000));
        return map[0];
    }

    /**
     * Clicks, then runs the looper 200 ms so the requests and dialogs the click starts can
     * proceed.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.run(200);
    }

    /** Advances the app's clock by the given seconds, as time passing at pickup. */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the confirmation with this message and accepts it. */
    private static void confirm(Activity activity, int message) {
        assertTrue(AppHost.runUntil(() -> AppHost.texts(activity).contains(activity.getString(message)), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_confirmation_popup_action_accept).performClick();
        AppHost.run(200);
    }

    /**
     * Polls because the activity start follows a backend reply; getNextStartedActivity consumes
     * each intent it returns.
     */
    private static Intent nextActivity() {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000));
        return next[0];
    }
}
