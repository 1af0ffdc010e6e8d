/*
 * Application subclass that keeps the application context in a static field for code without its
 * own Context, holds simple visibility and lock flags, and at startup turns the PIN app lock on or
 * off from the "lock" preference.
 */
package com.fa.touch;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureLockActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

public class Touch extends Application {

    /**
     * Holds the application context from onCreate. The getters return null before onCreate runs.
     */
    private static Context appContext;
    private static boolean locked;
    private static boolean activityVisible;

    /**
     * The four context getters return the same object.
     */
    public static Context getContext() {
        return appContext;
    }

    public static Context getDefaultContext() {
        return appContext;
    }

    public static Context getTouchContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityDestroyed() {
        activityVisible = false;
    }

    public static void setLocked() {
        locked = true;
    }

    public static void setUnlocked() {
        locked = false;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate and the lock setup, so the static getters work from here on.
        appContext = getApplicationContext();
        super.onCreate();

        // When enabled, the lock screen is FutureLockActivity with a 10000 ms (10 s) timeout and
        // the launcher icon as logo; otherwise the app lock is disabled.
        if (PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("lock", false)) {
            LockManager<FutureLockActivity> lockManager = LockManager.getInstance();
            lockManager.enableAppLock(Touch.this, FutureLockActivity.class);
            // Apply app's customizations

            lockManager.getAppLock().setTimeout(10000L);
            lockManager.getAppLock().setLogoId(R.drawable.ic_launcher);
        } else {
            LockManager.getInstance().disableAppLock();
        }
        // Installs a VM policy built with no detections, replacing whatever VM policy was active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
