/*
 * Drives the splash screen through its start paths against a local backend, which is started
 * before each test and stopped after it. One test works through the permission info dialog, its
 * language switch, the location request and the two ways a denial is handled. The other test
 * launches the splash three times, with no token, a rejected token and a real one, and waits for
 * Login or Home. Two helpers fake the system's answer to a permission request and search the
 * activities the app has started.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.api.ApiManager;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.model.Driver;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.activity.SplashActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The start, from the permission dialog to Login or Home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * The token test signs in against this backend, so it has to be up before any request is made.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Without permission: the info dialog in English, Arm/Eng switch it, Accept asks, a denial asks again or opens settings. */
    @Test
    public void withoutPermissionTheInfoDialogAsksForIt() {
        SplashActivity splash = AppHost.launch(SplashActivity.class, null);
        assertTrue(AppHost.texts(splash).contains(splash.getString(R.string.message_info_eng)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_action_arm).performClick();
        assertTrue(AppHost.texts(splash).contains(splash.getString(R.string.message_info_arm)));
        assertTrue(AppHost.texts(splash).contains(splash.getString(R.string.accept)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_action_eng).performClick();
        assertTrue(AppHost.texts(splash).contains(splash.getString(R.string.accept_eng)));

        // Accept starts the runtime permission request that the checks below inspect.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_action_accept).performClick();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Only fine location is asked for at this step; background location must not be part of
        // the same request.
        assertFalse(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));

        // While a rationale may be shown, a denial is expected to lead to a fresh request rather
        // than to the settings screen.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        deny(splash);
        // assertNotSame proves that a new PermissionsRequest was recorded, that is, the app asked
        // again.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        // opened drains the started-activity queue, so the later check only sees intents started
        // after this point.
        assertFalse(opened(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        // With no rationale to show, the system will not show its dialog again, so the app is
        // expected to send the driver to the app's details settings instead.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        deny(splash);
        assertTrue(opened(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    /** With permission: no token and a failing token go to Login, a valid one loads the profile and goes Home. */
    @Test
    public void withPermissionTheTokenDecidesLoginOrHome() throws Exception {
        AppHost.prepare();
        // With no saved token the splash must end on Login; runUntilInFront waits up to 10000 ms
        // for that.
        AppHost.runUntilInFront(AppHost.launch(SplashActivity.class, null), LoginActivity.class, 10000);

        // A token the backend rejects must also end on Login.
        PreferenceHelper.saveToken("invalid");
        AppHost.runUntilInFront(AppHost.launch(SplashActivity.class, null), LoginActivity.class, 10000);

        PreferenceHelper.saveToken(ApiManager.getApiClient().signIn("091111111", "driver111").execute().body().data.driver.token);
        // Clearing the cached id makes the assertion below prove that the profile was loaded
        // during this start and is not left over from the sign-in.
        Driver.getInstance().setId(null);
        AppHost.runUntilInFront(AppHost.launch(SplashActivity.class, null), HomeActivity.class, 10000);
        assertEquals("1", Driver.getInstance().getId());
    }

    /** Answers the pending permission request with a denial, as the system's permission screen does. */
    private static void deny(Activity activity) {
        // The denial covers every permission in the last request: results gets one entry per name,
        // each set to PERMISSION_DENIED.
        String[] names = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The request was recorded as an activity started for result. Answering that intent with
        // RESULT_OK and the names and results extras mimics the system permission screen, which
        // hands the answer to the activity's permission callback.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Pops the application's started activities until one has the given action. Intents it passes
     * over are consumed, and an empty queue gives false.
     */
    private static boolean opened(String action) {
        Intent next;
        while ((next = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return true;
            }
        }
        return false;
    }
}
