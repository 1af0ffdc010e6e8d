/*
 * Drives the launcher flow under Robolectric with a billing helper whose owned SKUs each test sets
 * through IabHelper.own, and whose lastFlowSku and lastFlowPayload show what the last purchase
 * flow asked for. CheckUpgradeMadeActivity restores an owned plus purchase or consumes an owned
 * package, then hands over to sign-up. Sign-up and sign-in choose between each other and the main
 * screen by the WebView's session cookie. UpgradeActivity and MakeDonationActivity each start a
 * flow and finish with a failure or thanks toast. Paid state is read straight from the
 * "haspaidplus" default preference.
 */
package com.fa.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.fa.donation.DonateActivity;
import com.fa.donation.MakeDonationActivity;
import com.fa.touch.audience.activity.CheckUpgradeMadeActivity;
import com.fa.touch.audience.activity.UpgradeActivity;
import com.fa.touch.audience.util.IabHelper;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.future.activity.FutureSignInActivity;
import com.fa.touch.future.activity.FutureSignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's purchase check, sign-up and sign-in, the upgrade and donation screens. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Robolectric gives each test a fresh Application, so this field belongs to the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void ownNothing() {
        // Called with no SKUs, own leaves nothing owned, so the tests that expect the flag to stay
        // unset start unpaid.
        IabHelper.own();
    }

    @After
    public void signOut() {
        // Tests set a session cookie; clearing it keeps a signed-in state from reaching the next
        // test.
        CookieManager.getInstance().removeAllCookies(null);
    }

    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Idling the main looper after setup runs the work the screen posted while starting, such
        // as billing results, toasts and dialogs, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, so a test can assert that no screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private boolean paid() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("haspaidplus", false);
    }

    @Test
    public void startLeavesUnpaidAndSignsUpThenSignsInOrOpensMainScreen() {
        // With nothing owned the checker finishes at once and forwards to sign-up, leaving the
        // flag unset.
        assertTrue(start(CheckUpgradeMadeActivity.class).isFinishing());
        assertEquals(FutureSignUpActivity.class.getName(), nextStarted());
        assertFalse(paid());

        // Without a session cookie, sign-up forwards to sign-in.
        start(FutureSignUpActivity.class);
        assertEquals(FutureSignInActivity.class.getName(), nextStarted());

        // A c_user cookie counts as signed in, so sign-up finishes and opens the main screen
        // instead.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=100");
        assertTrue(start(FutureSignUpActivity.class).isFinishing());
        assertEquals(FutureActivity.class.getName(), nextStarted());
    }

    @Test
    public void ownedPlusIsRestoredAtStart() {
        // Owning the plus SKU before start makes the checker write the flag, which the
        // DonateActivity checks then read.
        IabHelper.own("touch_plus");
        start(CheckUpgradeMadeActivity.class);
        assertTrue(paid());
        assertTrue(DonateActivity.isPlus(app) && DonateActivity.isActivityUnlocked(app));
        assertEquals(FutureSignUpActivity.class.getName(), nextStarted());
    }

    @Test
    public void audiencePackageDialogLaunchesPurchaseWithTypedTargetOrCancels() {
        CheckUpgradeMadeActivity activity = start(CheckUpgradeMadeActivity.class);

        // button1 asks for a target in a dialog; the typed text becomes the flow's payload, next
        // to the package's SKU.
        activity.findViewById(R.id.button1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("some.name");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1000_instagram_followers", IabHelper.lastFlowSku);
        assertEquals("some.name", IabHelper.lastFlowPayload);
        // The helper refuses the flow, so the toast reports a failure and no purchase is recorded.
        assertEquals("There was a failure", ShadowToast.getTextOfLatestToast());
        assertFalse(paid());

        activity.findViewById(R.id.button47).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the button47 dialog dismisses it without starting a flow.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradeAndDonationAreRefusedAndFinish() {
        // skus[i] is the SKU that screens[i] must request, e.g. index 1 pairs MakeDonationActivity
        // with "touch_plus_donate".
        String[] skus = {"touch_plus", "touch_plus_donate"};
        Class<?>[] screens = {UpgradeActivity.class, MakeDonationActivity.class};
        for (int i = 0; i < 2; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            assertEquals(skus[i], IabHelper.lastFlowSku);
            // With nothing owned the flow fails, and the screen finishes after the failure toast.
            assertTrue(screen.isFinishing());
            assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
            assertFalse(paid());
        }
    }

    @Test
    public void confirmedUpgradeOrDonationSetsPaidAndThanks() {
        String[] skus = {"touch_plus", "touch_plus_donate"};
        Class<?>[] screens = {UpgradeActivity.class, MakeDonationActivity.class};
        for (int i = 0; i < 2; i++) {
            // Clearing the preferences between rounds keeps the first round's flag from satisfying
            // the second round.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            // Owning the requested SKU makes its flow succeed, so the screen writes the flag and
            // shows thanks.
            IabHelper.own(skus[i]);
            Activity screen = start(screens[i].asSubclass(Activity.class));
            assertTrue(screen.isFinishing());
            assertEquals(app.getString(R.string.thanks_success), ShadowToast.getTextOfLatestToast());
            assertTrue(paid() && DonateActivity.isPlus(app) && DonateActivity.hasDonated(app));
        }
    }

    @Test
    public void signInLoadsLoginPageAndOpensMainScreenAfterIt() {
        FutureSignInActivity activity = start(FutureSignInActivity.class);
        // The sign-in screen's content root holds the WebView as its first child.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.facebook.com/login/", shadowOf(webView).getLastLoadedUrl());

        // The login page finishing opens nothing; only a later page such as home opens the main
        // screen and closes sign-in.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.facebook.com/login.php?next=x");
        assertNull(nextStarted());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.facebook.com/home.php");
        assertEquals(FutureActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownedPackageIsConsumedAtStartAndConfirmed() {
        // An owned package is consumed rather than counted as plus, so a success dialog shows
        // while the paid flag stays unset.
        IabHelper.own("5000_twitter_likes");
        start(CheckUpgradeMadeActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.success), shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        assertFalse(paid());
    }
}
