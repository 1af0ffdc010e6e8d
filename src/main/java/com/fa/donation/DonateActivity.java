package com.fa.donation;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The purchase checks. Each reads the one paid flag, the default preference "haspaidplus",
 * which is set only after billing confirmed a purchase.
 */
public class DonateActivity {

    private static final String FREE_PACKAGE = "com.fa.touch.free";

    public static boolean hasDonated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("haspaidplus", false);
    }

    public static boolean isPlus(Context context) {
        return hasDonated(context);
    }

    public static boolean checkForDonation(Context context) {
        return hasDonated(context);
    }

    public static boolean isActivityUnlocked(Context activity) {
        return hasDonated(activity);
    }

    public static boolean isContextUnlocked(Context context) {
        return hasDonated(context);
    }

    /** A donation build has its own package; this free build is com.fa.touch.free. Not a purchase check. */
    public static boolean isDonationVersion(Context context) {
        return !FREE_PACKAGE.equals(context.getPackageName());
    }
}
