/*
 * Tests that the home screen asks the user to turn location on when it is off. Both location
 * providers are disabled before HomeActivity launches, so the start check leads to an
 * intent-sender request and to the location source settings screen. The test answers that request,
 * then broadcasts a provider change with the providers still off, and expects a new request and
 * another settings start.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.ui.activity.HomeActivity;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

/** Asking to turn location on. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingsJobTest {

    @Rule
    public final TestRule mHost = AppHost.rule();

    /** With location off the start asks to open the location settings; after the answer a provider change asks again. */
    @Test
    public void locationOffAsksToTurnItOnAndProviderChangesCheckAgain() {
        LocationManager locationManager = AppHost.app().getSystemService(LocationManager.class);
        // Both the GPS and the network provider are turned off before launch, so the check at
        // start sees location as off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        // Polls, with a limit of 10000, until the home activity has made an intent-sender request.
        AppHost.runUntil(() -> shadowOf(home).getLastIntentSenderRequest() != null, 10000);
        IntentSenderRequest asked = shadowOf(home).getLastIntentSenderRequest();
        assertNotNull(asked);
        // settingsOpened consumes started-activity intents, so the later check at the end only
        // sees starts that come after this one.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settingsOpened());

        // Answers the request with its own request code, RESULT_OK and no data.
        shadowOf(home).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, null);
        AppHost.run(500);
        AppHost.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Compares by identity, so the wait ends only when a new request object replaces the first
        // one, not merely when one exists.
        AppHost.runUntil(() -> shadowOf(home).getLastIntentSenderRequest() != asked, 10000);
        assertNotSame(asked, shadowOf(home).getLastIntentSenderRequest());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settingsOpened());
    }

    /**
     * Drains the application's queue of started activities until it finds one with the location
     * settings action and returns that action; any other intents taken along the way are lost, and
     * an empty queue gives null.
     */
    private static String settingsOpened() {
        Intent next;
        while ((next = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction())) {
                return next.getAction();
            }
        }
        return null;
    }
}
