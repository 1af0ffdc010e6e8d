package com.fa.touch;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fa.donation.MakeDonationActivity;
import com.fa.touch.audience.activity.UpgradeActivity;
import com.fa.touch.audience.util.IabHelper;
import com.fa.touch.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the launcher's purchase check, sign-up and sign-in, the upgrade and donation screens. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void ownNothing() {
        IabHelper.own();
    }

    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private boolean paid() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("haspaidplus", false);
    }

    @Test
    public void upgradeAndDonationAreRefusedAndFinish() {
        String[] skus = {"touch_plus", "touch_plus_donate"};
        Class<?>[] screens = {UpgradeActivity.class, MakeDonationActivity.class};
        for (int i = 0; i < 2; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            assertEquals(skus[i], IabHelper.lastFlowSku);
            assertTrue(screen.isFinishing());
            assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
            assertFalse(paid());
        }
    }
}
