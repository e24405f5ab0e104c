/*
 * Robolectric tests of the wallet top-up tab, reached by logging in and opening tab index 3 of the
 * home screen. setUp waits until the balance label has been filled from the server. pay() types
 * 2000, taps a payment button, waits for PaymentWebViewActivity and steers its WebView client to
 * an outcome URL. It then hands the page's result code back to the home activity as an activity
 * result. The static PaymentSwitch flag decides whether the fetched payment page leads to a paid
 * outcome, and tearDown clears it so the next test starts unpaid.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.R;
import am.aniplus.driver.helper.PreferenceHelper;
import am.aniplus.driver.ui.activity.HomeActivity;
import am.aniplus.driver.ui.activity.LoginActivity;
import am.aniplus.driver.ui.activity.PaymentWebViewActivity;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.PaymentSwitch;

/** Filling the wallet. */
@RunWith(RobolectricTestRunner.class)
public class FillWalletJobTest {

    private HomeActivity mHome;
    private TextView mBalance;

    @Rule
    public final TestRule mHost = AppHost.rule();

    @Before
    public void setUp() throws Exception {
        mHome = AppHost.logIn(LoginActivity.class, "091111111", "driver111");
        AppHost.tab(mHome, 3).performClick();
        // The tab switch commits its fragment asynchronously, so the label view is null until the
        // wallet fragment is in place; polling for it avoids a null lookup on the next line.
        AppHost.runUntil(() -> mHome.findViewById(R.id.fragment_fill_wallet_label_amount) != null, 10000);
        mBalance = mHome.findViewById(R.id.fragment_fill_wallet_label_amount);
        // The balance text arrives from the server after the view exists, so the exact-text
        // assertions in the tests wait for it to be non-empty first.
        AppHost.runUntil(() -> mBalance.length() > 0, 10000);
    }

    @After
    public void tearDown() {
        // PaymentSwitch is static and outlives the test, so a paid flag left set would turn the
        // next test's unpaid page into a success.
        PaymentSwitch.setPaid(false);
    }

    /** Balance shown; an empty amount is refused; the unpaid Ameria page ends in the failed toast. */
    @Test
    public void unpaidAmeriaPaymentFails() throws Exception {
        assertEquals("1500 ֏", mBalance.getText().toString());
        // The amount field is still empty here, so the tap only shows a refusal toast and opens no
        // payment page.
        mHome.findViewById(R.id.fragment_fill_wallet_action_ameria_bank).performClick();
        assertEquals("Enter an amount", ShadowToast.getTextOfLatestToast());
        // A null outcome makes pay() follow the link found in the fetched page, which is unpaid by
        // default.
        pay(R.id.fragment_fill_wallet_action_ameria_bank, null);
        assertEquals("The payment failed", ShadowToast.getTextOfLatestToast());
        // A failed payment leaves the balance at its starting value.
        assertEquals("1500 ֏", mBalance.getText().toString());
    }

    /** A paid Idram page ends in the succeeded toast and the grown balance. */
    @Test
    public void paidIdramPaymentFillsTheWallet() throws Exception {
        PaymentSwitch.setPaid(true);
        pay(R.id.fragment_fill_wallet_action_idram, null);
        assertEquals("The wallet was filled", ShadowToast.getTextOfLatestToast());
        // The grown balance is 1500 + 2000 = 3500; it is refreshed asynchronously after the
        // result, so it is polled rather than read once.
        assertTrue(AppHost.runUntil(() -> mBalance.getText().toString().equals("3500 ֏"), 10000));
    }

    /** Rule: each payment outcome URL gives its result code and that code the right toast. */
    @Test
    public void paymentResultCodesGiveTheirToasts() throws Exception {
        String[] outcomes = {"ameria/success", "idram/success", "ameria/fail", "idram/fail"};
        // The codes and toasts are parallel to outcomes, so entry i of each array describes the
        // same case.
        int[] codes = {1001, 1003, 1002, 1004};
        String[] toasts = {"The wallet was filled", "The wallet was filled", "The payment failed", "The payment failed"};
        int[] buttons = {R.id.fragment_fill_wallet_action_ameria_bank, R.id.fragment_fill_wallet_action_idram};
        for (int i = 0; i < outcomes.length; i++) {
            int shown = ShadowToast.shownToastCount();
            // i % 2 alternates the buttons: i = 0 and 2 tap the first button for the ameria
            // outcomes, i = 1 and 3 the second for the idram ones.
            assertEquals(codes[i], pay(buttons[i % 2], "http://127.0.0.1:18080/pay/" + outcomes[i]));
            // The toast count must rise by exactly one, so each result shows one toast and not a
            // second, stale one.
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    /** Replies that come after the driver went back from the wallet: no payment page opens, and a failed balance refresh shows nothing. */
    @Test
    public void repliesAfterLeavingTheWalletAreDropped() {
        ((EditText) mHome.findViewById(R.id.fragment_fill_wallet_input_amount)).setText("2000");
        mHome.findViewById(R.id.fragment_fill_wallet_action_ameria_bank).performClick();
        // Going back before the reply to the payment request arrives, so the wallet fragment is
        // gone when it lands.
        mHome.onBackPressed();
        AppHost.run(1000);
        // No activity may have been started once the fragment has left.
        assertNull(shadowOf(mHome).getNextStartedActivity());

        AppHost.tab(mHome, 3).performClick();
        // Running pending transactions makes the new wallet fragment findable right away.
        mHome.getSupportFragmentManager().executePendingTransactions();
        Fragment wallet = mHome.getSupportFragmentManager().findFragmentById(R.id.activity_home_content_fragment);
        AppHost.run(500);
        // An invalid token makes the balance refresh that follows a successful result fail on the
        // server.
        PreferenceHelper.saveToken("expired");
        wallet.onActivityResult(999, 1001, null);
        // Leaving before that refresh fails means the failure must show nothing, so the latest
        // toast is still the success one.
        mHome.onBackPressed();
        AppHost.run(1000);
        assertEquals("The wallet was filled", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Enters 2000, taps the payment button, leads the payment page to the given URL (or where the
     * stand-in's page leads) and hands the result to Home; returns the result code.
     */
    private int pay(int button, String outcome) throws Exception {
        ((EditText) mHome.findViewById(R.id.fragment_fill_wallet_input_amount)).setText("2000");
        mHome.findViewById(button).performClick();
        PaymentWebViewActivity page = AppHost.runUntilInFront(mHome, PaymentWebViewActivity.class, 10000);
        WebView web = page.findViewById(R.id.activity_payment_web_view);
        // The page must have loaded exactly the URL passed to it in its intent extra.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(url, page.getIntent().getStringExtra(PaymentWebViewActivity.KEY_PAYMENT_URL));
        if (outcome == null) {
            // The page is fetched over the network and its first href is taken as the outcome the
            // page would lead to.
            try (InputStream in = new URL(url).openStream()) {
                Matcher link = Pattern.compile("href=\"([^\"]+)\"")
                        .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                assertTrue(link.find());
                outcome = link.group(1);
            }
        }
        // Simulates the WebView navigating to the outcome; the client is expected to set a result
        // code and finish the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outcome);
        assertTrue(page.isFinishing());
        int code = shadowOf(page).getResultCode();
        // Robolectric does not pass results back by itself, so the page's code is delivered to the
        // home activity by hand.
        shadowOf(mHome).receiveResult(page.getIntent(), code, null);
        // Lets the result handling and its toast run before the caller asserts on them.
        AppHost.run(100);
        return code;
    }
}
