/*
 * Tests the order socket between the app and the hub on port 18090. The first two tests run
 * against BackendServer: one test connects as a dispatcher and sends events addressed to d_1,
 * checking the list and screens, and the other stops the backend around login and expects the app
 * to connect once it returns. The third test frees the port, binds its own ServerSocket as the
 * hub, reads the app's registration, writes raw JSON and records which SocketEventListener method
 * each message reaches. send pauses after each write so each message arrives as its own chunk,
 * unless a test joins or splits them on purpose.
 */
package am.aniplus.driver.jobs;

import static am.aniplus.driver.AppHost.data;
import static am.aniplus.driver.AppHost.registered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.adapters.OrderListAdapter;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.interfaces.SocketEventListener;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.socket.SocketManager;
import am.aniplus.driver.ui.activity.CurrentOrderActivity;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.activity.SplashActivity;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

/** The order socket. */
@RunWith(RobolectricTestRunner.class)
public class OrderSocketJobTest {

    private BackendServer mBackend;
    private SocketEventListener mListener;

    @Before
    public void setUp() throws Exception {
        Driver.getInstance().setId("1");
        mBackend = AppHost.startBackend();
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Registers d_1 at the hub and acts on a dispatcher's new, taken, assigned, coming and cancelled events. */
    @Test
    public void registersAndActsOnDispatcherEvents() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every media source gets a duration of 60000 and no preparation delay, so the new-order
        // sound can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects each media player's shadow as it is created, so the test can check that the
        // sound started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HomeActivity home = AppHost.logIn("091111111", "driver111");
        OrderListAdapter list = (OrderListAdapter) ((RecyclerView) home.findViewById(R.id.fragment_orders_recyclerview)).getAdapter();
        // Waits for d_1 to be registered at the hub and the list to hold its 6 orders.
        assertTrue(AppHost.runUntil(() -> registered("d_1") && list.getItemCount() == 6, 10000));
        synchronized (mBackend) {
            // Order 201 is a copy of order 101 added to the server, so the app can load it when
            // the new-order event names it.
            JsonObject added = AppHost.find("orders", 101).deepCopy();
            added.addProperty("id", 201);
            data().getAsJsonArray("orders").add(added);
        }
        try (Socket dispatcher = new Socket("127.0.0.1", 18090)) {
            // The dispatcher registers itself as u_7 before sending events.
            send(dispatcher, "{\"event\":\"0\",\"user_id\":\"u_7\"}");
            // Event 2 for order 201 must add it to the list and start the first player.
            dispatch(dispatcher, 2, 201);
            assertTrue(AppHost.runUntil(() -> list.getDataSet().stream().anyMatch(o -> o.getId() == 201), 10000));
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            // Event 14 for order 101 must take it off the list.
            dispatch(dispatcher, 14, 101);
            assertTrue(AppHost.runUntil(() -> list.getDataSet().stream().noneMatch(o -> o.getId() == 101), 10000));

            // Event 4 for order 103 must open CurrentOrderActivity with that order.
            dispatch(dispatcher, 4, 103);
            CurrentOrderActivity current = AppHost.runUntilInFront(home, CurrentOrderActivity.class, 10000);
            assertEquals(103, current.getIntent().getIntExtra("order_id", 0));
            assertTrue(AppHost.runUntil(() -> AppHost.texts(current).contains("Opera House, Tumanyan St, Yerevan"), 10000));
            // Event 101 shows the user-is-coming text; event 3 below shows the cancelled text.
            dispatch(dispatcher, 101, 103);
            String coming = current.getString(R.string.user_is_coming);
            assertTrue(AppHost.runUntil(() -> AppHost.texts(current).contains(coming), 10000));
            dispatch(dispatcher, 3, 103);
            String cancelled = current.getString(R.string.order_canceled);
            assertTrue(AppHost.runUntil(() -> AppHost.texts(current).contains(cancelled), 10000));
        }
    }

    /** The socket connects once the backend comes up after a failed first connect (d_2's order in progress opens). */
    @Test
    public void connectsWhenTheBackendComesUpAfterAFailedFirstTry() throws Exception {
        // Launched from the splash screen, the app moves on to the login screen.
        LoginActivity login = AppHost.runUntilInFront(AppHost.launch(SplashActivity.class, null), LoginActivity.class, 10000);
        login.prepareToLogIn("093222222", "partner222");
        assertTrue(AppHost.runUntil(() -> !TextUtils.isEmpty(PreferenceHelper.getToken()), 10000));
        // The backend is stopped once the token is saved but before the next screen opens, so the
        // app's first connect fails.
        AppHost.stopBackend();
        // AppHost.follow gives the screen that login started next.
        Activity home = AppHost.follow(login);
        AppHost.run(1500);
        // With the backend back, the app must connect and, as d_2 has order 107 in progress, open
        // CurrentOrderActivity with it.
        mBackend = AppHost.startBackend();
        CurrentOrderActivity current = AppHost.runUntilInFront(home, CurrentOrderActivity.class, 10000);
        assertEquals(107, current.getIntent().getIntExtra("order_id", 0));
    }

    /**
     * Rule: each event id reaches its listener method; unknown ids and bad JSON are ignored; events
     * that share one read, or that are split across reads, each arrive once.
     */
    @Test
    public void eachEventIdReachesItsListenerMethod() throws Exception {
        // Driver id 5 makes the expected socket user id "d_5".
        Driver.getInstance().setId("5");
        // The backend is stopped so the test can bind port 18090 itself.
        AppHost.stopBackend();
        // Remote config gets its defaults from the app's XML before the socket connects.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        List<String> heard = new CopyOnWriteArrayList<>();
        mListener = new SocketEventListener() {
            public void onSocketConnected() { heard.add("connected"); }
            public void onNewOrderAvailable(int id) { heard.add("new " + id); }
            public void onCurrentOrderCanceled(int id) { heard.add("cancelled " + id); }
            public void onOrderAssignedByAdmin(int id) { heard.add("assigned " + id); }
            public void onOrderUnavailable(int id) { heard.add("taken " + id); }
            public void onHasOngoingOrder(int id) { heard.add("ongoing " + id); }
            public void onUserIsComing() { heard.add("coming"); }
        };
        // The listener is set before connecting, so "connected" is the first thing heard.
        SocketManager.getInstance().setDriverSocketListener(mListener);
        ServerSocket[] bound = new ServerSocket[1];
        // listen() is retried until the stopped backend has released the port; the array carries
        // the socket out of the lambda.
        assertTrue(AppHost.runUntil(() -> (bound[0] = listen()) != null, 10000));
        try (ServerSocket hub = bound[0]) {
            SocketManager.getInstance().connectAndAddDriver();
            try (Socket app = hub.accept()) {
                // Reads the first JSON value the app sends, its registration.
                JsonObject registration = JsonParser.parseReader(new JsonReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8))).getAsJsonObject();
                assertEquals("d_5", registration.get("user_id").getAsString());
                assertEquals(0, registration.get("event").getAsInt());
                // Each message is sent alone: bad JSON, unknown id 77 and id 1 give nothing, while
                // ids 2, 10, 14, 3, 4 and 101 map to new, ongoing, taken, cancelled, assigned and
                // coming.
                for (String event : new String[]{"{oops", "{\"event\":77,\"book_id\":1}", "{\"event\":1,\"book_id\":1}",
                        "{\"event\":2,\"book_id\":21}", "{\"event\":10,\"book_id\":22}", "{\"event\":14,\"book_id\":23}",
                        "{\"event\":3,\"book_id\":24}", "{\"event\":4,\"book_id\":25}", "{\"event\":101}"}) {
                    send(app, event);
                }
                // Seven entries are "connected" plus the six known events, in order.
                assertTrue(AppHost.runUntil(() -> heard.size() >= 7, 10000));
                assertEquals(Arrays.asList("connected", "new 21", "ongoing 22", "taken 23", "cancelled 24", "assigned 25",
                        "coming"), heard);

                // Two messages in one write must each arrive once.
                send(app, "{\"event\":2,\"book_id\":31}{\"event\":14,\"book_id\":32}");
                // One message split over two writes must arrive once, as a cancel of order 33.
                send(app, "{\"event\":3,\"bo");
                send(app, "ok_id\":33}");
                assertTrue(AppHost.runUntil(() -> heard.size() >= 10, 10000));
                assertEquals(Arrays.asList("new 31", "taken 32", "cancelled 33"), heard.subList(7, heard.size()));
            }
        }
    }

    /** A server socket on the order socket's port, once the stopped backend has let go of it; else null. */
    private static ServerSocket listen() {
        try {
            // Binds port 18090 on loopback with a backlog of 50; while the port is still in use
            // the constructor throws and null is returned.
            ServerSocket socket = new ServerSocket(18090, 50, InetAddress.getLoopbackAddress());
            // accept gives up after 10000 instead of blocking the test forever.
            socket.setSoTimeout(10000);
            return socket;
        } catch (IOException e) {
            return null;
        }
    }

    private static void dispatch(Socket dispatcher, int event, int orderId) throws Exception {
        // For example, dispatch(dispatcher, 2, 201) sends
        // {"event":2,"send_to":"d_1","book_id":201}.
        send(dispatcher, "{\"event\":" + event + ",\"send_to\":\"d_1\",\"book_id\":" + orderId + "}");
    }

    /** Writes one message, then waits so that it arrives as a chunk of its own. */
    private static void send(Socket socket, String json) throws Exception {
        AppHost.send(socket, json);
        // The 100 pause keeps the next write from joining this one in a single read.
        Thread.sleep(100);
    }
}
