/*
 * A preference screen, loaded from an XML resource, whose entries get click handlers in onCreate.
 * The "lock" entry either starts FutureLockActivity to set a PIN or disables the app lock,
 * depending on the stored boolean. Three entries pin a home-screen shortcut for a fixed action
 * string, and "maximum_performance" is handed to FutureSettingsFragment.lockSwitchIfUnpaid when
 * DonateActivity reports it not unlocked. A separate path sends the user to the system
 * overlay-permission screen and, in onActivityResult, shows the dialog again each time TickerUtils
 * reports the permission still missing. onCreate must run before any click, since it sets prefs,
 * which the lock handler reads.
 */
package com.fa.touch.future.settings.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureLockActivity;
import com.fa.touch.util.TickerUtils;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import es.dmoral.toasty.Toasty;

public class PerformanceAndSecurityFragment extends PreferenceFragment {

	private SharedPreferences prefs;
	/**
	 * Static, so it is shared by every instance; onCreate overwrites it with the application
	 * context from Touch.
	 */
	private static Context appContext;

	/**
	 * onActivityResult matches result codes against this value and secondaryRequestCode, and both
	 * branches behave the same.
	 */
	public static int overlayRequestCode = 1234;
	public static int secondaryRequestCode = 5678;

	/**
	 * OK relaunches the overlay settings with the same request code, so the dialog keeps coming
	 * back on each return until the permission is granted or the user taps Cancel.
	 */
	private void showPermissionDialog(final int requestCode){
		AlertDialog.Builder showReason = new AlertDialog.Builder(getActivity());
		showReason.setMessage("You need to allow permission");
		showReason.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				requestOverlayPermission(requestCode);
			}
		});
		showReason.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		// With cancel disabled, Back or an outside tap cannot dismiss the dialog, so the user must
		// choose a button.
		showReason.setCancelable(false);
		showReason.show();
	}

	private void requestOverlayPermission(int requestCode){
		// The "package:" URI makes the settings screen open on this app's entry, not the full list
		// of apps.
		Intent requestPermission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
		startActivityForResult(requestPermission, requestCode);
	}

	//Did user allow our request?

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two overlay codes are handled here; the lock entry's code 11 falls through both
		// branches and is ignored.
		if (requestCode == overlayRequestCode){
			if (!TickerUtils.hasOverlayPermission(getActivity())){
				showPermissionDialog(requestCode);
			}
		}else if (requestCode == secondaryRequestCode){
			if (!TickerUtils.hasOverlayPermission(getActivity())){
				showPermissionDialog(requestCode);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.performance_security_settings);

		// The default shared preferences are the store the XML preferences write to, so the "lock"
		// key read below reflects the on-screen entry.
		appContext = Touch.getContext();

		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

		Preference lockPreference = findPreference("lock");
		lockPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(getActivity(), FutureLockActivity.class);

				// If "lock" is a two-state preference, the framework has already saved the toggled
				// value before this listener runs, so true means it was just switched on.
				if (prefs.getBoolean("lock", false)) {
					intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);

					// Code 11 is not checked in onActivityResult, so nothing here reacts to how
					// the PIN setup ends.
					startActivityForResult(intent, 11);
				} else {
					LockManager.getInstance().disableAppLock();
				}

				// Returning false marks the click as not consumed, so the preference's default
				// click handling still runs.
				return false;
			}
		});

		Preference continuityShortcutPreference = findPreference("continuity_shortcut");
		continuityShortcutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// On API 26 and up, shortcuts are pinned through ShortcutManager. Older versions
				// use the launcher's INSTALL_SHORTCUT broadcast below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

					Intent shortcutIntent = new Intent("com.fa.touch.activity.ContinuityActivityLauncher");

					ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

					// When the launcher cannot pin shortcuts, nothing happens and the user gets no
					// message.
					if (shortcutManager.isRequestPinShortcutSupported()) {
						// The id "continuity" keeps this shortcut apart from the "focused" and
						// "shoot" shortcuts built by the other handlers.
						ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getActivity(), "continuity")
								.setIcon(Icon.createWithResource(getActivity(), R.drawable.ic_launcher_continuity))
								.setShortLabel("Continuity")
								.setIntent(shortcutIntent)
								.build();

						// Passing null means the app gets no callback; the launcher shows its own
						// confirmation to the user.
						shortcutManager.requestPinShortcut(pinShortcutInfo, null);
					}

				} else {

					//create intent the shortcut launches
					Intent i = new Intent("com.fa.touch.activity.ContinuityActivityLauncher");

					//create intent for shortcut creation
					Intent j = new Intent();
					j.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
					j.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Continuity");
					j.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(getActivity()
									.getApplicationContext(), R.drawable.ic_launcher_continuity));

					j.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

					// With "duplicate" set to false, the launcher is asked not to add a second
					// copy if this shortcut already exists.
					j.putExtra("duplicate", false);

					getActivity().getApplicationContext().sendBroadcast(j);

					// The toast appears as soon as the broadcast is sent, whether or not a
					// launcher acts on it.
					Toasty.success(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_SHORT, true).show();

				}
				return false;
			}
		});

		// Same two-path flow as the continuity handler, with its own action string, icon, label
		// and the id "focused".
		Preference focusedShortcutPreference = findPreference("focused_shortcut");
		focusedShortcutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

					Intent shortcutIntent = new Intent("com.fa.focused.FocusedBrowsingActivityLauncher");

					ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

					if (shortcutManager.isRequestPinShortcutSupported()) {
						ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getActivity(), "focused")
								.setIcon(Icon.createWithResource(getActivity(), R.drawable.ic_launcher_focused))
								.setShortLabel("Focused Browsing")
								.setIntent(shortcutIntent)
								.build();

						shortcutManager.requestPinShortcut(pinShortcutInfo, null);
					}

				} else {

					//create intent the shortcut launches
					Intent i = new Intent("com.fa.focused.FocusedBrowsingActivityLauncher");

					//create intent for shortcut creation
					Intent j = new Intent();
					j.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
					j.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Focused Browsing");
					j.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(getActivity()
									.getApplicationContext(), R.drawable.ic_launcher_focused));

					j.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

					j.putExtra("duplicate", false);

					getActivity().getApplicationContext().sendBroadcast(j);

					Toasty.success(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_SHORT, true).show();

				}
				return false;
			}
		});

		// Same flow again, with the id "shoot" and the ShootLauncher action.
		Preference shootShortcutPreference = findPreference("shoot_shortcut");
		shootShortcutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

					Intent shortcutIntent = new Intent("com.fa.touch.ShootLauncher");

					ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

					if (shortcutManager.isRequestPinShortcutSupported()) {
						ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getActivity(), "shoot")
								.setIcon(Icon.createWithResource(getActivity(), R.drawable.ic_launcher_shoot))
								.setShortLabel("Shoot")
								.setIntent(shortcutIntent)
								.build();

						shortcutManager.requestPinShortcut(pinShortcutInfo, null);
					}

				} else {

					//create intent the shortcut launches
					Intent i = new Intent("com.fa.touch.ShootLauncher");

					//create intent for shortcut creation
					Intent j = new Intent();
					j.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
					j.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shoot");
					j.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(getActivity()
									.getApplicationContext(), R.drawable.ic_launcher_shoot));

					j.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

					j.putExtra("duplicate", false);

					getActivity().getApplicationContext().sendBroadcast(j);

					Toasty.success(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_SHORT, true).show();

				}
				return false;
			}
		});

		Preference maximumPerformance = findPreference("maximum_performance");
		maximumPerformance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// For users DonateActivity does not report as unlocked, lockSwitchIfUnpaid is
				// called with this fragment, the key and false.
				if (!DonateActivity.isActivityUnlocked(getActivity())){
					FutureSettingsFragment.lockSwitchIfUnpaid(PerformanceAndSecurityFragment.this,
							"maximum_performance", false);
				}

				// Unlike the other handlers, this returns true and consumes the click, so no
				// further default click handling follows.
				return true;
			}
		});

	}

	/**
	 * Adds nothing beyond the superclass; the handlers are attached once, in onCreate.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}

}
