/*
 * Builds the focused-browsing preference screen. Its buttons clear saved items or history through
 * SavedDatabaseHelper or open HistoryActivity, and its paid switches are guarded through
 * FutureSettingsFragment. It also holds an overlay-permission loop: requestOverlayPermission opens
 * the system overlay settings with a request code, and onActivityResult shows the dialog again
 * while TickerUtils still reports no permission.
 */
package com.fa.touch.future.settings.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.fa.donation.DonateActivity;
import com.fa.focused.activity.HistoryActivity;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.fa.touch.util.TickerUtils;

public class FocusedFragment
		extends PreferenceFragment {
	private static Context appContext;
	/**
	 * Request codes matched in onActivityResult; both lead to the same re-prompt. They are public
	 * and not final.
	 */
	public static int altPermissionRequestCode = 5678;
	public static int permissionRequestCode = 1234;
	private SharedPreferences preferences;
	/**
	 * Holds only the helper from the most recent clear click; no other code in this class reads
	 * it.
	 */
	private SavedDatabaseHelper savedDatabaseHelper;


	/**
	 * OK restarts the request with the same code, so returning from settings without the
	 * permission brings this dialog back, and Cancel ends the loop. setCancelable(false) stops the
	 * back key or an outside tap from closing the dialog without a choice.
	 */
	private void showPermissionDialog(final int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("You need to allow permission");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				requestOverlayPermission(code);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	private void requestOverlayPermission(int requestCode) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
		// The package URI points the system screen at this app's own entry.
		intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
		startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes are handled the same way, and any other code is ignored here after super.
		if (requestCode == permissionRequestCode) {
			if (!TickerUtils.hasOverlayPermission(getActivity())) {
				showPermissionDialog(requestCode);
			}
		} else if (requestCode == altPermissionRequestCode) {
			if (!TickerUtils.hasOverlayPermission(getActivity())) {
				showPermissionDialog(requestCode);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.focused_settings);
		FocusedFragment.appContext = Touch.getContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Open to every user. Each click opens its own helper and closes it after clearing.
		findPreference("emptysaved").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				savedDatabaseHelper = new SavedDatabaseHelper(getActivity());
				savedDatabaseHelper.open();
				savedDatabaseHelper.clearCountries();
				savedDatabaseHelper.close();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.deleted),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// Clearing history is paid: locked users get the plus snackbar from FutureSettingsFragment
		// instead, and nothing is deleted.
		findPreference("emptyhistory").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (DonateActivity.isActivityUnlocked(getActivity())) {
					savedDatabaseHelper = new SavedDatabaseHelper(getActivity());
					savedDatabaseHelper.open();
					savedDatabaseHelper.clearHistory();
					savedDatabaseHelper.close();
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.deleted),
							Toast.LENGTH_SHORT).show();
				} else {
					FutureSettingsFragment.showPlusSnackbar(getActivity());
				}
				return true;
			}
		});
		findPreference("history").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Opens the history list whatever the unlocked state.
				startActivity(new Intent(getActivity(), HistoryActivity.class));
				return true;
			}
		});
		// The three content switches share one pattern: for locked users the key and false are
		// passed to lockSwitchIfUnpaid, and the click is always reported as handled.
		findPreference("disable_cookies").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (!DonateActivity.isActivityUnlocked(FocusedFragment.this.getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(FocusedFragment.this, "disable_cookies", false);
				}
				return true;
			}
		});
		findPreference("disable_images").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (!DonateActivity.isActivityUnlocked(FocusedFragment.this.getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(FocusedFragment.this, "disable_images", false);
				}
				return true;
			}
		});
		findPreference("disable_forms").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (!DonateActivity.isActivityUnlocked(FocusedFragment.this.getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(FocusedFragment.this, "disable_forms", false);
				}
				return true;
			}
		});
	}

	public void onResume() {
		super.onResume();
	}
}
