/*
 * Builds the top-level settings screen from the touch_settings preference XML and turns each
 * header entry into a link to FutureSettingsDetailsActivity, passing a "page" extra that names the
 * section to show. The navigation header is gated: when DonateActivity.hasDonated is false it
 * shows an upgrade snackbar instead, and the snackbar's action opens UpgradeActivity. The class
 * also runs the overlay permission flow. After the system overlay settings screen returns,
 * onActivityResult re-checks the permission; if it is still missing, a dialog's OK button reopens
 * that screen with the same request code, so the prompt repeats until the permission is granted or
 * the user cancels.
 */
package com.fa.touch.future.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.audience.activity.UpgradeActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.settings.FutureSettingsDetailsActivity;
import com.fa.touch.util.TickerUtils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

public class FutureSettingsFragment extends PreferenceFragment {

    /**
     * Static application context, set in onCreate from Touch.getContext; within this class it is
     * used only to open the default shared preferences.
     */
    private static Context appContext;

    /**
     * Request codes for the overlay settings screen that onActivityResult matches on, and both
     * codes get the same re-check-and-prompt handling. They are public and non-final, so code
     * outside this class can read or change them.
     */
    public static int overlayPermissionRequestCode = 1234;
    public static int alternatePermissionRequestCode = 5678;

    private SharedPreferences prefs;

    /**
     * Shows a dialog asking for the permission. OK relaunches the overlay settings screen with the
     * given requestCode, so the outcome comes back through onActivityResult under the same code.
     * Cancel only closes the dialog, which ends the cycle.
     */
    private void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("You need to allow permission");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                requestOverlayPermission(requestCode);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // With cancelable set to false, the back key and outside taps cannot dismiss the dialog,
        // so the user must pick OK or Cancel.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.show();
    }

    private void requestOverlayPermission(int requestCode) {
        // Launch the overlay permission settings for this app
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI opens the overlay settings page for this app alone rather than the list
        // of all apps.
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        myIntent.setData(uri);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(myIntent, requestCode);
    }

    /**
     * Builds a long, multi-line white snackbar with black text and shows it over the host
     * activity; tapping its action opens UpgradeActivity with page "groups". It calls getActivity,
     * so it must run while the fragment is attached.
     */
    public void showUpgradeSnackbar() {
        SnackbarManager.show(
                Snackbar.with(getActivity().getApplicationContext())
                        .type(SnackbarType.MULTI_LINE)
                        .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                        .color(Color.WHITE).actionColor(Color.BLACK).textColor(Color.BLACK)
                        .text(getString(R.string.touchplus_intro))
                        .actionLabel(getString(R.string.touchplus_get))
                        .actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                Intent upgradeIntent = new Intent(getActivity(), UpgradeActivity.class);
                                upgradeIntent.putExtra("page", "groups");
                                startActivity(upgradeIntent);
                            }
                        }),
                getActivity()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two overlay codes are handled; other results are ignored. Example: the user
        // returns from settings with code 1234 and the permission still off, so the dialog
        // appears, and OK starts the settings screen again with 1234.
        if(requestCode == overlayPermissionRequestCode) {
            if(!TickerUtils.hasOverlayPermission(getActivity())) { // Permission not granted
                showPermissionDialog(requestCode);
            }
        }
        else if(requestCode == alternatePermissionRequestCode) {
            if(!TickerUtils.hasOverlayPermission(getActivity())) { // Permission not granted
                showPermissionDialog(requestCode);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the XML must come before the findPreference calls below; otherwise they return
        // null and setting the listeners throws.
        addPreferencesFromResource(R.xml.touch_settings);

        appContext = Touch.getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // Each header below follows one pattern: a click starts FutureSettingsDetailsActivity with
        // a page extra and returns true to mark the click as handled. Keys and page names do not
        // always match, e.g. "fullscreen_header" maps to "fullscreen" and "browsing" maps to
        // "focused".
        Preference appearance = findPreference("appearance");
        appearance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "appearance");
                startActivity(appearanceIntent);
                return true;
            }
        });

        Preference fullscreen = findPreference("fullscreen_header");
        fullscreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "fullscreen");
                startActivity(appearanceIntent);
                return true;
            }
        });

        Preference classic = findPreference("classic");
        classic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "classic");
                startActivity(appearanceIntent);
                return true;
            }
        });

        Preference performance = findPreference("performance_header");
        performance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "performance");
                startActivity(appearanceIntent);
                return true;
            }
        });

        Preference navigation = findPreference("navigation_header");
        navigation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Navigation settings open only when hasDonated is true; otherwise the upgrade
                // snackbar appears and the user stays on this screen.
                if (DonateActivity.hasDonated(getActivity())) {
                    Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                    appearanceIntent.putExtra("page", "navigation");
                    startActivity(appearanceIntent);
                }
                else {
                    showUpgradeSnackbar();
                }
                return true;
            }
        });

        Preference news = findPreference("news_header");
        news.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "news");
                startActivity(appearanceIntent);
                return true;
            }
        });

        Preference notifications = findPreference("notifications_header");
        notifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "notifications");
                startActivity(appearanceIntent);
                return true;
            }
        });

        Preference imprint = findPreference("imprint_header");
        imprint.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "imprint");
                startActivity(appearanceIntent);
                return true;
            }
        });

        Preference browsing = findPreference("browsing");
        browsing.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent appearanceIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                appearanceIntent.putExtra("page", "focused");
                startActivity(appearanceIntent);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Nothing is refreshed on resume; the listeners set in onCreate stay in place.
        super.onResume();
    }


}
