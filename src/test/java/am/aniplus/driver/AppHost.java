package am.aniplus.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.Response;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.socket.SocketManager;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.activity.SplashActivity;
import am.aniplus.driver.utils.LocationManagerListener;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Does the host's part that Android does and Robolectric skips: starts the backend stand-in,
 * creates the manifest's content providers, grants location as a driver would, runs the main
 * looper in real time and brings up each activity the app starts.
 */
public final class AppHost {

    private static BackendServer sBackend;

    private AppHost() {
    }

    /**
     * Starts (or restarts) the backend stand-in on the ports the app's settings name. A port just
     * closed may take a moment to be free again, so binding is retried for up to two seconds.
     */
    public static BackendServer startBackend() throws IOException {
        stopBackend();
        for (int attempt = 0; ; attempt++) {
            try {
                sBackend = BackendServer.start(18080, 18090, "stubs/backend/backend-data.json");
                return sBackend;
            } catch (BindException e) {
                if (attempt == 20) {
                    throw e;
                }
                run(100);
            }
        }
    }

    public static void stopBackend() {
        if (sBackend != null) {
            sBackend.stop();
            sBackend = null;
        }
    }

    /** Starts the backend stand-in and prepares the host before each test; stops the backend after it. */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startBackend();
                prepare();
            }

            @Override
            protected void after() {
                stopBackend();
            }
        };
    }

    /** Listens for fixes in place of the order list, so they flow while no list is shown. */
    private static final LocationManagerListener ORDER_LIST = new LocationManagerListener() {
        @Override
        public void onLocationChanged(Location previous, Location current) {
        }

        @Override
        public void onLastKnownLocationReceived(Location location) {
        }
    };

    /** Restarts the app's location updates with a stand-in order list listening. */
    public static void restartLocationUpdates() {
        am.aniplus.driver.manager.LocationManager.getInstance().setListener(ORDER_LIST);
        am.aniplus.driver.manager.LocationManager.getInstance().stopLocationUpdates();
        am.aniplus.driver.manager.LocationManager.getInstance().startLocationUpdates();
    }

    /** The content providers Android would create, and location granted. */
    public static void prepare() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for about the given real time, so replies and socket events arrive. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Brings up the activities the app has started since the last call, as Android would, and
     * returns the one in front (or current when none was started). Intents for other apps are
     * left out.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            try {
                Class<?> type = Class.forName(next.getComponent().getClassName());
                current = launch((Class<Activity>) type, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    /** Runs the looper, following started activities, until one of the given class is in front. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T runUntilInFront(Activity current, Class<T> type, long millis) {
        Activity[] front = {current};
        runUntil(() -> type.isInstance(front[0] = follow(front[0])), millis);
        if (!type.isInstance(front[0])) {
            throw new AssertionError(type.getSimpleName() + " not in front; in front: "
                    + front[0].getClass().getSimpleName() + " " + texts(front[0]));
        }
        return (T) front[0];
    }

    /** The texts on the activity's screen and on a dialog it shows. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The text of the view with the id on the activity's screen, or null when there is none. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view with the id under the root, or null when there is none. */
    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Logs in through the app's screens from Splash and returns Home once in front. */
    public static HomeActivity logIn(String phone, String password) {
        return logIn(SplashActivity.class, phone, password);
    }

    /** Launches the first screen (Splash or Login), logs in on Login and returns Home once in front. */
    public static HomeActivity logIn(Class<? extends Activity> first, String phone, String password) {
        LoginActivity login = runUntilInFront(launch(first, null), LoginActivity.class, 10000);
        login.prepareToLogIn(phone, password);
        return runUntilInFront(login, HomeActivity.class, 10000);
    }

    /** The home screen's tab at the index (0 orders, 1 history, 2 transactions, 3 wallet). */
    public static View tab(HomeActivity home, int index) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.activity_home_tab_layout)).getChildAt(0)).getChildAt(index);
    }

    /** Signs driver 1 in over REST and keeps the driver and token as the Login screen does. */
    public static void signInDriver1() throws IOException {
        Response.Driver driver = ApiManager.getApiClient().signIn("091111111", "driver111").execute().body().data.driver;
        Driver.getInstance().setDataFromResponse(driver);
        PreferenceHelper.saveToken(driver.token);
    }

    /** With the splash's config defaults, restarts the backend once driver 1 is known: the socket registers as d_1. */
    public static void reconnectAsDriver1() throws IOException {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        SocketManager.getInstance().connectAndAddDriver();
        startBackend();
        signInDriver1();
    }

    /** Runs the REST call and asserts that it succeeded. */
    public static void post(Call<ResponseBody> call) throws IOException {
        assertTrue(call.execute().isSuccessful());
    }

    /** Writes the message to the socket. */
    public static void send(Socket socket, String json) {
        try {
            socket.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Feeds a GPS fix of 10 m accuracy taken at the given second. */
    public static void fix(double lat, double lng, long second) {
        fix(lat, lng, 10, second);
    }

    /** Feeds a GPS fix of the given accuracy taken at the given second, then runs the looper a little. */
    public static void fix(double lat, double lng, float accuracy, long second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(1_700_000_000_000L + second * 1000);
        location.setElapsedRealtimeNanos(second * 1_000_000_000L);
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(location);
        run(200);
    }

    /** The running backend's data (lock the backend while changing it). */
    public static JsonObject data() {
        return (JsonObject) field(sBackend, "mData");
    }

    /** The item with the id in the backend data's array ("orders", "drivers"). */
    public static JsonObject find(String array, int id) {
        for (JsonElement item : data().getAsJsonArray(array)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(array + " " + id);
    }

    /** Whether the backend's order socket hub has the user (e.g. d_1) registered. */
    public static boolean registered(String userId) {
        return ((Map<?, ?>) field(field(sBackend, "mHub"), "mPeers")).containsKey(userId);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
