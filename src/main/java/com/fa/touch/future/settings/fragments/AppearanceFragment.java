/*
 * Builds the appearance preference screen and attaches click handlers that send locked users to
 * FutureSettingsFragment.lockSwitchIfUnpaid for each paid switch. The navigation bar colour switch
 * depends on the API level, on hasNavBar's check of the display, and on the unlocked state. When
 * it is enabled and unlocked, a click recreates the activity.
 */
package com.fa.touch.future.settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Display;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;

public class AppearanceFragment
		extends PreferenceFragment {
	/**
	 * Static, so every instance shares it; onCreate sets it from Touch.getContext.
	 */
	private static Context appContext;
	private SharedPreferences preferences;



	// True when the usable display is smaller than the real display, or on a tablet in landscape.
	public static boolean hasNavBar(Context context) {
		boolean result = false;
		// context must be an Activity. The cast is outside the try, so any other context
		// throws.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point displaySize = new Point();
		Point realSize = new Point();
		display.getSize(displaySize);
		// getRealSize needs API 17. Below that, realSize stays 0 by 0, so the size test passes and
		// only the tablet-in-landscape case can return true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(realSize);
		}
		try {
			// Example: a usable 1080 by 1794 against a real 1080 by 1920 gives 1794 < 1920, so a
			// bar is assumed. Equal sizes fall through to the tablet check.
			if (Math.max(displaySize.x, displaySize.y) >= Math.max(realSize.x, realSize.y)) {
				if ((!context.getResources().getBoolean(R.bool.isTablet)) ||
						(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)) {
					result = false;
				} else {
					result = true;
				}
			}else{
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.appearance_settings);
		appContext = Touch.getContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Each paid switch gets the same handler: for locked users it passes the key and false to
		// lockSwitchIfUnpaid, and unlocked users pass through with no extra action. Returning true
		// marks the click as handled.
		findPreference("hide_backtotop").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (!DonateActivity.isActivityUnlocked(getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(AppearanceFragment.this, "hide_backtotop", false);
				}
				return true;
			}
		});
		findPreference("show_messenger").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (!DonateActivity.isActivityUnlocked(getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(AppearanceFragment.this, "show_messenger", false);
				}
				return true;
			}
		});
		findPreference("hide_people_you_may_know").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (!DonateActivity.isActivityUnlocked(getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(AppearanceFragment.this, "hide_people_you_may_know", false);
				}
				return true;
			}
		});
		findPreference("hide_posting_part").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (!DonateActivity.isActivityUnlocked(getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(AppearanceFragment.this, "hide_posting_part", false);
				}
				return true;
			}
		});
		// navigation_color needs API 19 and is disabled when hasNavBar is false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// hasNavBar casts its argument to Activity, so it is given the host activity rather
			// than the stored app context.
			if (!hasNavBar(getActivity())) {
				findPreference("navigation_color").setEnabled(false);
			} else if (DonateActivity.isActivityUnlocked(getActivity())) {
				findPreference("navigation_color").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						// Recreating the host activity reruns its onCreate, so a newly saved
						// choice can take effect on screen.
						getActivity().recreate();
						return false;
					}
				});
			} else {
				// Locked users on a device with a bar get only the lock call and no recreate
				// handler.
				FutureSettingsFragment.lockSwitchIfUnpaid(AppearanceFragment.this, "navigation_color", false);
			}
		} else {
			findPreference("navigation_color").setEnabled(false);
			findPreference("navigation_color").setSummary(R.string.only_on_kitkat);
		}

	}

	public void onResume() {
		super.onResume();
	}
}
