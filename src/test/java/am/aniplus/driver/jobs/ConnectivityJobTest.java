/*
 * Drives the app's connectivity handling by swapping the shadow ConnectivityManager's active
 * network and broadcasting the change. It then reads the snackbar texts on screen, along with the
 * activities, token and toasts the app leaves behind.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.activity.SplashActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Connectivity loss and return. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityJobTest {

    @Rule
    public final TestRule mHost = AppHost.rule();

    /** Loss shows the no-connection snackbar, a login offline sends nothing, the return shows the connected one. */
    @Test
    public void snackbarsOnLossAndReturnAndNoRequestOffline() {
        // Launched directly, so the test starts on Login without the splash chain.
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        setOnline(false);
        assertTrue(AppHost.runUntil(() -> shows(login, R.string.no_connection), 10000));

        // Offline, a login attempt must store no token, start no screen and show no toast; the 1.5
        // s run gives a request time to be answered if one had been sent.
        login.prepareToLogIn("091111111", "driver111");
        AppHost.run(1500);
        assertTrue(PreferenceHelper.getToken() == null || PreferenceHelper.getToken().isEmpty());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        setOnline(true);
        assertTrue(AppHost.runUntil(() -> shows(login, R.string.connected), 10000));
    }

    /** Offline the splash chain stops before the token check; the connection's return resumes it to Login. */
    @Test
    public void splashChainResumesWhenTheConnectionReturns() {
        // Going offline before launch makes the splash see no network from its first check; the
        // second call after launch also delivers the broadcast to any receiver the splash
        // registered during setup.
        setOnline(false);
        SplashActivity splash = AppHost.launch(SplashActivity.class, null);
        setOnline(false);
        AppHost.run(2000);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        setOnline(true);
        AppHost.runUntilInFront(splash, LoginActivity.class, 10000);
    }

    private static boolean shows(Activity activity, int text) {
        return AppHost.texts(activity).contains(activity.getString(text));
    }

    /**
     * A null active network is how offline is modelled here; the broadcast is what the app's
     * receivers react to, and the short run lets them handle it.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = AppHost.app().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.run(100);
    }
}
