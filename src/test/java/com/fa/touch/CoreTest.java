/*
 * Boots the Touch application under Robolectric and checks several areas that share the default
 * preferences. These are the lollipin app lock that onCreate turns on or off, and the PIN screen's
 * create and unlock flows driven through real touch events. Also covered are the "haspaidplus"
 * flag read by each DonateActivity check, PrefUtils round trips, and the navigation-colour and
 * dark-theme rules in ThemeUtils. The @Before step clears lollipin's static lock instance, so each
 * test starts without the previous test's lock.
 */
package com.fa.touch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import com.fa.donation.DonateActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureLockActivity;
import com.fa.touch.util.PrefUtils;
import com.fa.touch.util.ThemeUtils;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockImpl;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, the lock screen, the purchase checks, PrefUtils and the theme rules. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    // lollipin keeps its lock in a static singleton that outlives each test's Application.
    @Before
    public void forgetEarlierTestsLock() throws Exception {
        // The field is static, so set is given a null target; if the library renames mInstance,
        // getDeclaredField throws NoSuchFieldException and every test here fails in setup.
        Field instance = AppLockImpl.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void appStartTurnsTheLockOnOrOffByThePreference() {
        // The cast requires the manifest's application class to be Touch; onCreate is called again
        // below so that each call re-reads the "lock" preference.
        Touch app = (Touch) RuntimeEnvironment.getApplication();
        // The flag must be written before onCreate, which turns the lock on or off from it.
        PrefUtils.putBoolean("lock", true);
        app.onCreate();
        AppLock lock = LockManager.getInstance().getAppLock();
        // 10000 ms is the inactivity timeout onCreate configures, and the launcher icon is the
        // logo the lock screen shows.
        assertEquals(10000L, lock.getTimeout());
        assertEquals(R.drawable.ic_launcher, lock.getLogoId());
        // With a PIN set, the next screen that comes to the front is covered by the lock screen.
        lock.setPasscode("1234");
        ((AppLockImpl) lock).onActivityResumed(Robolectric.buildActivity(Activity.class).setup().get());
        // getNextStartedActivity pops the next recorded intent, so the resume above must have been
        // the start that produced the lock screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FutureLockActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 matches no lock type, so a missing EXTRA_TYPE fails the assertion
        // instead of passing.
        assertEquals(AppLock.UNLOCK_PIN, next.getIntExtra(AppLock.EXTRA_TYPE, -1));

        // With the flag off, a second onCreate leaves LockManager with no AppLock, reported as
        // null.
        PrefUtils.putBoolean("lock", false);
        app.onCreate();
        assertNull(LockManager.getInstance().getAppLock());
    }

    @Test
    public void lockScreenCreatesAPinAndUnlocksOnlyWithIt() {
        // The create flow needs the PIN twice: after the first "1379" the screen stays open for
        // confirmation, and only the matching second entry finishes it.
        FutureLockActivity create = lockScreen(AppLock.ENABLE_PINLOCK);
        type(create, "1379");
        assertFalse(create.isFinishing());
        type(create, "1379");
        assertTrue(create.isFinishing());

        // The unlock screen checks against the PIN the create flow just stored, so "2468" leaves
        // it open and "1379" closes it; the two blocks must run in this order.
        FutureLockActivity unlock = lockScreen(AppLock.UNLOCK_PIN);
        type(unlock, "2468");
        assertFalse(unlock.isFinishing());
        type(unlock, "1379");
        assertTrue(unlock.isFinishing());
    }

    /**
     * setup runs create, start and resume, so the keyboard views exist when type looks them up.
     */
    private static FutureLockActivity lockScreen(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FutureLockActivity.class)
                .putExtra(AppLock.EXTRA_TYPE, type);
        return Robolectric.buildActivity(FutureLockActivity.class, intent).setup().get();
    }

    // Taps the keyboard's digit buttons; each digit counts when its ripple has ended.
    static void type(Activity activity, String pin) {
        int[] buttons = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
                R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5,
                R.id.pin_code_button_6, R.id.pin_code_button_7, R.id.pin_code_button_8, R.id.pin_code_button_9};
        for (char digit : pin.toCharArray()) {
            // digit - '0' maps '0'..'9' to 0..9, e.g. '7' gives buttons[7]; any other character
            // falls outside the array and throws ArrayIndexOutOfBoundsException.
            View button = activity.findViewById(buttons[digit - '0']);
            long now = SystemClock.uptimeMillis();
            // A DOWN and an UP at the same instant and point (1, 1) form one tap on the key.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            // Advancing the main looper one second lets the work posted after the ripple run
            // before the next digit; without it no digit registers.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    @Test
    public void purchaseChecksAnswerPaidOnlyOnceHaspaidplusIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        // With fresh preferences all five checks must be false; the || chain stops at the first
        // true one, so a failure does not show which check answered paid.
        assertFalse(DonateActivity.isPlus(context) || DonateActivity.checkForDonation(context)
                || DonateActivity.isActivityUnlocked(context) || DonateActivity.isContextUnlocked(context)
                || DonateActivity.hasDonated(context));
        // Setting this one flag turns all five checks true.
        PrefUtils.putBoolean("haspaidplus", true);
        assertTrue(DonateActivity.isPlus(context) && DonateActivity.checkForDonation(context)
                && DonateActivity.isActivityUnlocked(context) && DonateActivity.isContextUnlocked(context)
                && DonateActivity.hasDonated(context));
    }

    @Test
    public void prefUtilsStoresAndReadsBackEachType() {
        // Each getter gets a default different from the stored value, so a value that was not
        // stored fails its assertion.
        PrefUtils.putBoolean("b", true);
        PrefUtils.putInt("i", 7);
        // 1L << 40 is 1099511627776, beyond int range, so a value cut down to an int would not
        // read back equal.
        PrefUtils.putLong("l", 1L << 40);
        PrefUtils.putString("s", "text");
        assertTrue(PrefUtils.getBoolean("b", false));
        assertEquals(7, PrefUtils.getInt("i", 0));
        assertEquals(1L << 40, PrefUtils.getLong("l", 0));
        assertEquals("text", PrefUtils.getString("s", ""));
        // After remove the key is absent, so getString returns the supplied default "gone".
        PrefUtils.remove("s");
        assertEquals("gone", PrefUtils.getString("s", "gone"));
    }

    @Test
    public void customThemeColourColoursTheNavigationBarOnlyWhileSwitchedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The colour is stored as the decimal string of its int, here "-65536" for Color.RED.
        PrefUtils.putString("themecolor", "" + Color.RED);
        // With "themecustom" unset, applyNavigationColor ignores the stored red and sets the fixed
        // colour expected next.
        ThemeUtils.applyNavigationColor(activity);
        assertEquals(Color.rgb(58, 90, 151), activity.getWindow().getNavigationBarColor());
        PrefUtils.putBoolean("themecustom", true);
        // Once "themecustom" is true, setNavigationBarColor applies the stored "themecolor".
        ThemeUtils.setNavigationBarColor(activity);
        assertEquals(Color.RED, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void darkThemeNeedsThePurchase() {
        Context context = RuntimeEnvironment.getApplication();
        // "theme" false asks for the dark theme, yet without "haspaidplus" isDarkTheme still
        // answers false and icons stay black.
        PrefUtils.putBoolean("theme", false);
        assertFalse(ThemeUtils.isDarkTheme(context));
        assertEquals(Color.BLACK, ThemeUtils.getIconColor());
        // Only the purchase flag changes here, which flips both isDarkTheme and the context-free
        // getIconColor.
        PrefUtils.putBoolean("haspaidplus", true);
        assertTrue(ThemeUtils.isDarkTheme(context));
        assertEquals(Color.WHITE, ThemeUtils.getIconColor());
    }
}
