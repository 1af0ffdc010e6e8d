/*
 * Builds the fullscreen preference screen and guards its two paid switches, hide_backtotopfab and
 * fullscreen. When a locked user clicks either one, the key and false go to
 * FutureSettingsFragment.lockSwitchIfUnpaid. Unlocked users get no extra handling.
 */
package com.fa.touch.future.settings.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;

public class FullscreenFragment
        extends PreferenceFragment {
    /**
     * Static, so every instance shares it; each onCreate sets it from Touch.getContext.
     */
    private static Context appContext;
    private SharedPreferences preferences;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fullscreen_settings);
        appContext = Touch.getContext();
        // The preferences are read through the application context, not the host activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        findPreference("hide_backtotopfab").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (!DonateActivity.isActivityUnlocked(getActivity())) {
                    FutureSettingsFragment.lockSwitchIfUnpaid(FullscreenFragment.this, "hide_backtotopfab", false);
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        findPreference("fullscreen").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (!DonateActivity.isActivityUnlocked(getActivity())) {
                    FutureSettingsFragment.lockSwitchIfUnpaid(FullscreenFragment.this, "fullscreen", false);
                }
                return true;
            }
        });
    }

    public void onResume() {
        super.onResume();
    }
}
