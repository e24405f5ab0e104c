/*
 * Robolectric tests of the home activity after logging in through LoginActivity, checked against
 * server state read back with profile() and getOrderById. The tests cover the side menu header,
 * the tabs, the online switch, dark mode, the schedule colour, log out and the outdoor order.
 * countCalls replaces ApiManager's static sApiService with a counting proxy, and forgetActivities
 * empties AppCompatDelegate's static list of activity delegates. feed pushes GPS fixes into the
 * shadow LocationManager with times that grow with each call. setUp stops location updates on the
 * LocationManager singleton, and tearDown drops delegates and restores light mode so these static
 * settings do not carry into the next test.
 */
package am.aniplus.driver.jobs;

import static am.aniplus.driver.AppHost.tab;
import static am.aniplus.driver.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AniPlusApplication;
import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.api.ApiService;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.manager.LocationManager;
import am.aniplus.driver.ui.activity.CurrentOrderActivity;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.fragment.FillWalletFragment;
import am.aniplus.driver.ui.fragment.OrdersFragment;
import am.aniplus.driver.ui.fragment.OrdersHistoryFragment;
import am.aniplus.driver.ui.fragment.TransactionsHistoryFragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

/** The home screen, its switches, side menu, log out and outdoor order. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Login of the ordinary driver account used by most tests; the partner test logs in with its
     * own account.
     */
    private static final String ANI = "091111111";
    /**
     * Number of fixes fed so far in this test; it scales the time offsets in feed so every fix is
     * newer than the one before.
     */
    private int mFixes;

    @Rule
    public final TestRule mHost = AppHost.rule();

    @Before
    public void setUp() throws Exception {
        // LocationManager is a singleton that outlives a test, so updates from an earlier login
        // are stopped before this test logs in.
        LocationManager.getInstance().stopLocationUpdates();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Clears delegates even when a test failed, so a later test's night-mode change recreates
        // only its own activities.
        forgetActivities();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Header, version, driver-kind tabs, device token on the server once, back handling. */
    @Test
    public void homeShowsTheDriverRegistersTheDeviceAndHandlesBack() throws ReflectiveOperationException {
        // The proxy is installed before login so that the registration made while logging in is
        // counted.
        AtomicInteger registrations = countCalls("registerDevice");
        HomeActivity home = AppHost.logIn(LoginActivity.class, ANI, "driver111");
        View header = ((NavigationView) home.findViewById(R.id.activity_home_side_menu)).getHeaderView(0);
        assertEquals("Aram", text(header, R.id.navigation_header_label_name));
        assertEquals("Petrosyan", text(header, R.id.navigation_header_label_last_name));
        assertEquals("4.8", text(header, R.id.navigation_header_label_rating));
        assertEquals("35 OO 111", text(header, R.id.navigation_header_label_car_number));
        assertEquals(R.drawable.user_image, shadowOf(((ImageView) header.findViewById(R.id.navigation_header_image))
                .getDrawable()).getCreatedFromResId());
        assertEquals("Version 1.4.5", text(home.getWindow().getDecorView(), R.id.navigation_menu_app_version_label));
        // This driver kind sees only tabs 0 and 1, while the partner test expects all four
        // visible.
        assertEquals(View.GONE, tab(home, 2).getVisibility());
        assertEquals(View.GONE, tab(home, 3).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.app_bar_action_external_order).getVisibility());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Token registration runs asynchronously after login, so the server profile is polled
        // until it holds this device's token.
        assertTrue(AppHost.runUntil(() -> token.equals(str(profile(), "device_token")), 10000));
        // The extra wait gives a duplicate registration time to happen before the count is
        // asserted to be exactly one.
        AppHost.run(300);
        assertEquals(1, registrations.get());

        DrawerLayout drawer = home.findViewById(R.id.activity_home_drawer_layout);
        home.findViewById(R.id.app_bar_menu).performClick();
        // Opening the drawer is animated; drawerOpen advances the animation on each poll.
        assertTrue(AppHost.runUntil(() -> drawerOpen(drawer), 10000));
        // With the drawer open, back only closes the drawer and leaves the screen open.
        home.onBackPressed();
        assertTrue(AppHost.runUntil(() -> !drawerOpen(drawer), 10000));
        tab(home, 1).performClick();
        AppHost.run(300);
        assertTrue(content(home) instanceof OrdersHistoryFragment);
        // Back on a tab other than the first returns to the orders tab instead of leaving.
        home.onBackPressed();
        AppHost.run(300);
        assertTrue(content(home) instanceof OrdersFragment);
        assertEquals(0, ((TabLayout) home.findViewById(R.id.activity_home_tab_layout)).getSelectedTabPosition());
        assertFalse(home.isFinishing());
        // Back on the first tab with the drawer closed finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** A partner driver has all four tabs, each showing its screen, and no outdoor order. */
    @Test
    public void partnerDriverSwitchesFourTabs() {
        HomeActivity home = AppHost.logIn(LoginActivity.class, "093222222", "partner222");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.app_bar_action_external_order).getVisibility());
        Class<?>[] screens = {OrdersFragment.class, OrdersHistoryFragment.class,
                TransactionsHistoryFragment.class, FillWalletFragment.class};
        // Walking from tab 3 down to 0 makes every click select a tab other than the one currently
        // shown.
        for (int i = 3; i >= 0; i--) {
            assertEquals(View.VISIBLE, tab(home, i).getVisibility());
            tab(home, i).performClick();
            // Commits the tab's fragment transaction so that content() sees the new screen.
            home.getSupportFragmentManager().executePendingTransactions();
            assertTrue(screens[i].isInstance(content(home)));
        }
    }

    /** The switch sends 1/0 to the server; offline it flips back and sends nothing. */
    @Test
    public void onlineSwitchTellsTheServerAndFlipsBackOffline() {
        HomeActivity home = AppHost.logIn(LoginActivity.class, ANI, "driver111");
        CompoundButton online = home.findViewById(R.id.online_offline_state);
        assertTrue(online.isChecked());
        online.performClick();
        // The switch stays disabled while its request is in flight, so each click waits for it to
        // be enabled again.
        assertTrue(AppHost.runUntil(online::isEnabled, 10000));
        online.performClick();
        // The second click turns the driver back on, and the server profile must then hold
        // is_active 1.
        assertTrue(AppHost.runUntil(() -> profile().get("is_active").getAsInt() == 1, 10000));
        assertTrue(AppHost.runUntil(online::isEnabled, 10000));
        online.performClick();
        assertTrue(AppHost.runUntil(() -> profile().get("is_active").getAsInt() == 0, 10000));
        assertTrue(AppHost.runUntil(online::isEnabled, 10000));

        // With no active network the app treats the device as offline.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        online.performClick();
        // Offline, the click is reverted at once and the switch stays enabled, because no request
        // is sent.
        assertFalse(online.isChecked());
        assertTrue(online.isEnabled());
    }

    /** Dark mode is saved, applied, the screen recreated, and restored on the next start. */
    @Test
    public void darkModeIsSavedAppliedAndRestored() throws ReflectiveOperationException {
        HomeActivity home = AppHost.logIn(LoginActivity.class, ANI, "driver111");
        // Drops the delegates collected during login so that only the current activities react to
        // the mode change.
        forgetActivities();
        home.findViewById(R.id.navigation_menu_dark_mode_switch).performClick();
        AppHost.run(300);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, PreferenceHelper.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Applying the night mode recreates the screen, so the old instance is destroyed and a new
        // resumed HomeActivity replaces it.
        assertTrue(home.isDestroyed());
        HomeActivity next = (HomeActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).stream().filter(a -> a instanceof HomeActivity).findFirst().get();
        // The mask keeps only the night bits of uiMode, which must read as night in the new
        // activity.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((CompoundButton) next.findViewById(R.id.navigation_menu_dark_mode_switch)).isChecked());

        // Resetting the mode and re-running the application's onCreate stands for a fresh start
        // that must restore night mode from the saved preference.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ((AniPlusApplication) AppHost.app()).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** The chosen colour is saved, ticked, colours scheduled rows, and yellow is ticked again after a restart. */
    @Test
    public void scheduleColourIsTickedAndColoursScheduledRows() {
        HomeActivity home = AppHost.logIn(LoginActivity.class, ANI, "driver111");
        // Scheduled order rows load from the server, so the test waits for one to exist before
        // checking its colours.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.row_schedule_order_label_preliminary_order) != null, 10000));
        home.findViewById(R.id.navigation_menu_scheduled_order_layout_black_view).performClick();
        AppHost.run(300);
        assertEquals(R.color.colorBlack, PreferenceHelper.getScheduleOrderColor());
        assertTicked(home, R.id.navigation_menu_scheduled_order_layout_black_view);
        TextView label = home.findViewById(R.id.row_schedule_order_label_preliminary_order);
        // The black choice gives the row a black background with white text.
        assertEquals(color(R.color.colorBlack), ((ColorDrawable) label.getBackground()).getColor());
        assertEquals(color(R.color.colorWhite), label.getCurrentTextColor());

        home.findViewById(R.id.navigation_menu_scheduled_order_layout_yellow_view).performClick();
        AppHost.run(300);
        label = home.findViewById(R.id.row_schedule_order_label_preliminary_order);
        // The yellow choice colours the row with colorPrimaryDark.
        assertEquals(color(R.color.colorPrimaryDark), ((ColorDrawable) label.getBackground()).getColor());
        // A fresh launch reads the saved colour, so yellow must be the ticked choice there too.
        assertTicked(AppHost.launch(HomeActivity.class, null), R.id.navigation_menu_scheduled_order_layout_yellow_view);
    }

    /** Log out clears the token, stops location and shows Login; after logging in again fixes are uploaded. */
    @Test
    public void logOutStopsLocationAndLoggingInAgainUploadsFixes() {
        HomeActivity home = AppHost.logIn(LoginActivity.class, ANI, "driver111");
        // The fed fix must reach the server as the driver's latitude before logging out.
        feed(40.1777, 44.5126);
        assertTrue(AppHost.runUntil(() -> "40.1777".equals(str(profile(), "lat")), 10000));
        home.findViewById(R.id.navigation_menu_log_out_label).performClick();
        AppHost.runUntilInFront(home, LoginActivity.class, 10000);
        assertNull(PreferenceHelper.getToken());
        android.location.LocationManager gps = AppHost.app().getSystemService(android.location.LocationManager.class);
        // After log out no GPS location requests may remain registered.
        assertTrue(shadowOf(gps).getLocationRequests(android.location.LocationManager.GPS_PROVIDER).isEmpty());

        AppHost.logIn(LoginActivity.class, ANI, "driver111");
        // A new latitude, different from the first fix, shows that uploads started again after the
        // new login.
        feed(40.1916, 44.5152);
        assertTrue(AppHost.runUntil(() -> "40.1916".equals(str(profile(), "lat")), 10000));
    }

    /**
     * The outdoor order is made at the last fix's geocoded address and opens as the current
     * order; a refused order ends the loading and lets the driver try again.
     */
    @Test
    public void outdoorOrderIsCreatedAtTheLastFix() throws IOException {
        HomeActivity home = AppHost.logIn(LoginActivity.class, ANI, "driver111");
        // The fix time is kept so the wait below recognises this exact fix as the app's last
        // location.
        long time = feed(40.1777, 44.5126);
        assertTrue(AppHost.runUntil(() -> LocationManager.getInstance().getLastLocation() != null
                && LocationManager.getInstance().getLastLocation().getTime() == time, 10000));
        String token = PreferenceHelper.getToken();
        // An invalid token makes the first order request fail while the saved token is held back
        // for the retry.
        PreferenceHelper.saveToken("expired");
        View outdoor = home.findViewById(R.id.app_bar_action_external_order);
        outdoor.performClick();
        // The click shows a loading dialog at once, before the request answers.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // After the refusal the button is enabled again and the loading dialog is dismissed, so
        // the driver can retry.
        assertTrue(AppHost.runUntil(outdoor::isEnabled, 10000));
        assertFalse(loading.isShowing());

        PreferenceHelper.saveToken(token);
        outdoor.performClick();
        CurrentOrderActivity current = AppHost.runUntilInFront(home, CurrentOrderActivity.class, 10000);
        int id = current.getIntent().getIntExtra("order_id", -1);
        assertEquals(109, id);
        // Reads the created order back from the server to check where it was placed.
        JsonObject order = JsonParser.parseString(ApiManager.getApiClient().getOrderById(id).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("book");
        // The start address is the geocoded address of the fed coordinates.
        assertEquals("1 Republic Square 0010", str(order, "start_address"));
        assertEquals(40.1777, order.get("start_lat").getAsDouble(), 1e-6);
    }

    /** Counts the app's calls of the API method from now on; each still reaches the server. */
    private static AtomicInteger countCalls(String apiMethod) throws ReflectiveOperationException {
        ApiService api = ApiManager.getApiClient();
        AtomicInteger calls = new AtomicInteger();
        // The static field is swapped by reflection, so every later getApiClient caller, the app
        // included, goes through the proxy.
        Field client = ApiManager.class.getDeclaredField("sApiService");
        client.setAccessible(true);
        client.set(null, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals(apiMethod)) {
                        calls.incrementAndGet();
                    }
                    // Every call, counted or not, is forwarded to the real service; an error it
                    // throws comes back wrapped in InvocationTargetException.
                    return method.invoke(api, args);
                }));
        return calls;
    }

    /** Drops the night-mode listeners of earlier tests' activities, which a new process would not have. */
    private static void forgetActivities() throws ReflectiveOperationException {
        // AppCompatDelegate keeps its activity delegates in this static field, which must be
        // reached by reflection.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    /**
     * Feeds one GPS fix with 5 m accuracy and returns its wall-clock time so callers can wait for
     * that exact fix.
     */
    private long feed(double lat, double lng) {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        mFixes++;
        // Each fix moves 10 s further ahead in wall time, so the third fix is 30000 ms past now.
        fix.setTime(System.currentTimeMillis() + mFixes * 10000L);
        // Elapsed realtime grows by the same 10 s (10,000,000,000 ns) per fix, keeping both clocks
        // consistent.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + mFixes * 10_000_000_000L);
        // The shadow LocationManager delivers the fix to the app's registered GPS listeners.
        shadowOf(AppHost.app().getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
        return fix.getTime();
    }

    /**
     * Fetches the driver's profile from the server and returns the object under data.driver.
     */
    private static JsonObject profile() {
        try {
            return JsonParser.parseString(ApiManager.getApiClient().getProfile().execute().body().string())
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("driver");
        } catch (IOException e) {
            // IOException becomes an AssertionError so that the polling lambdas, which cannot
            // throw checked exceptions, can call this method.
            throw new AssertionError(e);
        }
    }

    private static String str(JsonObject json, String key) {
        // Returns null both when the key is missing and when its value is JSON null, so the lat
        // and device_token comparisons simply fail until a value exists.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static boolean drawerOpen(DrawerLayout drawer) {
        // computeScroll steps the drawer's animation forward, which is needed before its open
        // state can change under Robolectric.
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.START);
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_home_content_fragment);
    }

    /**
     * Resolves a colour resource to its ARGB value so it can be compared with what the views
     * report.
     */
    private static int color(int res) {
        return ContextCompat.getColor(AppHost.app(), res);
    }

    /**
     * Exactly the chosen colour view has a tick drawable, and each of the other two has none.
     */
    private static void assertTicked(HomeActivity home, int id) {
        for (int view : new int[]{R.id.navigation_menu_scheduled_order_layout_black_view,
                R.id.navigation_menu_scheduled_order_layout_yellow_view, R.id.navigation_menu_scheduled_order_layout_green_view}) {
            ImageView image = home.findViewById(view);
            if (view == id) {
                assertNotNull(image.getDrawable());
            } else {
                assertNull(image.getDrawable());
            }
        }
    }
}
