/*
 * Tests the login screen. Credentials typed into the fields lead to the home screen and to the
 * token, phone and an altered password being saved, while a wrong password only gives the generic
 * error toast. A saved phone number is filled in on launch, an empty password or phone gives its
 * own toast at once, and the privacy label opens the policy page through a view intent.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public final TestRule mHost = AppHost.rule();

    @Test
    public void goodCredentialsSaveTheTokenAndOpenHome() {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.activity_login_input_phone)).setText("091111111");
        ((EditText) login.findViewById(R.id.activity_login_input_password)).setText("driver111");
        login.findViewById(R.id.activity_login_action_login).performClick();

        // Waits up to 10000 for HomeActivity to come in front of the login screen and returns it.
        HomeActivity home = AppHost.runUntilInFront(login, HomeActivity.class, 10000);
        assertTrue(!PreferenceHelper.getToken().isEmpty());
        assertEquals("091111111", PreferenceHelper.getPhoneNumber());
        // The password is saved, but the stored text must not contain the typed "driver111", so it
        // is kept in some changed form.
        String savedPassword = PreferenceHelper.getPassword();
        assertTrue(!savedPassword.isEmpty() && !savedPassword.contains("driver111"));
        assertTrue(home.findViewById(R.id.activity_home_tab_layout).isShown());
    }

    @Test
    public void badCredentialsGiveTheErrorToast() {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        // Calls prepareToLogIn directly, skipping the button, with a password that the server
        // rejects.
        login.prepareToLogIn("091111111", "wrong");
        // The toast only appears after the server answers, so the test waits for it.
        AppHost.runUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(login.getString(R.string.something_goes_wrong), ShadowToast.getTextOfLatestToast());
    }

    /** The last phone number is filled in; Enter on an empty password and a click with no phone give their toasts. */
    @Test
    public void savedPhoneIsFilledAndEmptyFieldsGiveToasts() {
        // Saved before launch so that the login screen finds it while it is created.
        PreferenceHelper.savePhoneNumber("093222222");
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.activity_login_input_phone);
        EditText password = login.findViewById(R.id.activity_login_input_password);
        assertEquals("093222222", phone.getText().toString());

        // The phone field already holds "093222222" and the password is empty, so Enter on the
        // password field gives the enterPass toast; it is checked without running anything, so
        // this check happens at once.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(login.getString(R.string.enterPass), ShadowToast.getTextOfLatestToast());

        // Now the password is filled but the phone is empty, so the button gives the enterLogIn
        // toast instead.
        phone.setText("");
        password.setText("partner222");
        login.findViewById(R.id.activity_login_action_login).performClick();
        assertEquals(login.getString(R.string.enterLogIn), ShadowToast.getTextOfLatestToast());
    }

    /** The privacy label opens the policy page in a browser. */
    @Test
    public void privacyLabelOpensThePolicyPage() {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        login.findViewById(R.id.activity_privacy_policy_label).performClick();
        // The click starts its activity at once, so the next started intent in the queue is the
        // browser view.
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://service.example/privacyPolicy", opened.getDataString());
    }
}
