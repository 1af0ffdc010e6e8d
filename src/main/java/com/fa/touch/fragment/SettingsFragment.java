/*
 * Builds the settings screen from the touch_settings XML resource and wires each preference to its
 * behaviour. onCreate inflates the screen, registers a shared-preference listener that starts,
 * stops or restarts the notification services when their switches change, and attaches click
 * listeners. These listeners open other activities, gate options behind DonateActivity checks, run
 * a colour picker or request overlay permission. The overlay permission flow cycles through
 * requestPermission, onActivityResult and needPermissionDialog until the permission is present or
 * the user cancels. The listener registered in onCreate is removed in onDestroy, and the static
 * context field set in onCreate is what that listener uses to reach the services.
 */
package com.fa.touch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fa.donation.DonateActivity;
import com.fa.donation.MakeDonationActivity;
import com.fa.touch.R;
import com.fa.touch.Touch;
import com.fa.touch.activity.TabNavigationActivity;
import com.fa.touch.audience.activity.UpgradeActivity;
import com.fa.touch.services.FriendshipNotifications;
import com.fa.touch.services.MainNotifications;
import com.fa.touch.services.MessageNotifications;
import com.fa.touch.util.TickerUtils;
import com.fa.touch.settings.AboutActivity;
import com.fa.touch.future.activity.FutureLockActivity;
import com.fa.touch.util.PrefUtils;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import java.io.File;

public class SettingsFragment extends PreferenceFragment {
    /**
     * Static, so it is shared by every instance and holds whatever the most recent onCreate
     * stored; the preference listener builds and sends its service intents through it.
     */
    private static Context context;
    /**
     * Default shared preferences: the click listeners read their current values, and
     * preferenceListener is registered and unregistered on this object.
     */
    private SharedPreferences preferences;
    /**
     * Kept in a field so onDestroy can unregister the exact object that onCreate registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * Request codes passed to startActivityForResult for the overlay settings screen, which
     * onActivityResult uses to tell the two requests apart; both are public, non-final statics.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD_MSG = 5678;

    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment.
     */
    public SettingsFragment(){
    }

    /**
     * Removes the app's cache directory and its contents through deleteDir; any exception is
     * swallowed, so a failed delete can leave the cache partly cleared with no signal to the
     * caller.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, removing each child before its parent, because File.delete fails on a
     * non-empty directory. It stops and returns false at the first child that fails, leaving later
     * siblings in place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Reached for files and for directories whose children are all gone; the result is the
        // delete outcome for this node alone.
        return dir.delete();
    }

    public void showSnackbar() {
    }

    // A navigation bar is assumed when the usable display is smaller than the real one,
    // or on tablets in landscape.
    public static boolean hasNavBar(Context context) {
        // The context is cast to Activity to reach its window manager, so callers must pass an
        // Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        Point displaySize = new Point();
        d.getSize(displaySize);
        d.getRealSize(realSize);
        boolean hasNavBar = false;
        try {
            // getSize gives the usable area and getRealSize the full screen; e.g. usable 1080x1794
            // against real 1080x1920 gives 1794 < 1920, so a bar is reported.
            if (Math.max(displaySize.x, displaySize.y) < Math.max(realSize.x, realSize.y) || (context.getResources().getBoolean(R.bool.isTablet) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                hasNavBar = true;
                return hasNavBar;
            }
            return false;
        } catch (Exception e) {
        }
        // Only reached when the resource lookup throws, and then no bar is reported.
        return hasNavBar;
    }

    /**
     * Non-cancelable prompt for a still-missing overlay permission: OK reopens the system settings
     * screen with the same request code, so the check in onActivityResult runs again; Cancel ends
     * the cycle.
     */
    private void needPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("You need to allow permission");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        requestPermission(requestCode);
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens the system screen for granting draw-over-other-apps permission; the outcome returns to
     * onActivityResult tagged with requestCode.
     */
    private void requestPermission(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI makes the settings screen open directly on this app's entry.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Both request codes are handled the same way. resultCode is ignored, and hasOverlayPermission
     * alone decides whether the prompt is shown again with the original code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Check if the permission is granted or not.

        if (requestCode == OVERLAY_PERMISSION_REQ_CODE_CHATHEAD) {
            if (!TickerUtils.hasOverlayPermission(getActivity())) {
                needPermissionDialog(requestCode);
            }

        }
        else if (requestCode == OVERLAY_PERMISSION_REQ_CODE_CHATHEAD_MSG) {
            if (!TickerUtils.hasOverlayPermission(getActivity())) {
                needPermissionDialog(requestCode);
            }
        }
    }

    /**
     * Order matters here. The XML must be inflated before any findPreference call, and context and
     * preferences must be set before the listener that reads them is registered.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.touch_settings);
        // Drops the 'headers' entry from the inflated screen so it is not shown here.
        getPreferenceScreen().removePreference(findPreference("headers"));

        // Stored before the listener is created, since the listener's service intents are built
        // from it.
        context = Touch.getTouchContext();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Reacts to four keys. Each of the three *_activated switches starts or stops its own
        // service only when DonateActivity.isPlus holds. Otherwise showSnackbar is called, and the
        // value already written is left unchanged. Any other key falls through with no action.
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // All three intents are built on every change, though at most one is used.
                final Intent notificationIntent = new Intent(context, MainNotifications.class);
                final Intent messageNotificationIntent = new Intent(context, MessageNotifications.class);
                final Intent friendshipNotificationIntent = new Intent(context, FriendshipNotifications.class);

                switch (key) {
                    case "notifications_activated":
                        if (DonateActivity.isPlus(getActivity())) {
                            if (prefs.getBoolean("notifications_activated", false)) {
                                context.startService(notificationIntent);
                            } else {
                                context.stopService(notificationIntent);
                            }
                        } else {
                            showSnackbar();
                        }
                        break;
                    case "messages_activated":
                        if (DonateActivity.isPlus(getActivity())) {
                            if (prefs.getBoolean("messages_activated", false)) {
                                context.startService(messageNotificationIntent);
                            } else {
                                context.stopService(messageNotificationIntent);
                            }
                        } else {
                            showSnackbar();
                        }
                        break;
                    case "friendship_activated":
                        if (DonateActivity.isPlus(getActivity())) {
                            if (prefs.getBoolean("friendship_activated", false)) {
                                context.startService(friendshipNotificationIntent);
                            } else {
                                context.stopService(friendshipNotificationIntent);
                            }
                        } else {
                            showSnackbar();
                        }
                        break;
                    case "interval_pref":
                        // Restarts the main service only while its switch is on; stopping before
                        // starting means the service is re-created rather than merely receiving
                        // another start command.
                        if (prefs.getBoolean("notifications_activated", false)) {
                            context.stopService(notificationIntent);
                            context.startService(notificationIntent);
                        }
                        break;
                }
            }
        };
        // Changes written anywhere in the app reach this listener from here until onDestroy
        // unregisters it.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        // This entry and the licenses entry both open TabNavigationActivity and choose its page
        // through the 'page' extra.
        Preference pref_customize = findPreference("customizenews");
        pref_customize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent intent = new Intent(getActivity(), TabNavigationActivity.class);
                intent.putExtra("page", "newssettings");
                startActivity(intent);
                return true;
            }
        });


        Preference pref_licenses = findPreference("licenses");
        pref_licenses.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent intent = new Intent(getActivity(), TabNavigationActivity.class);
                intent.putExtra("page", "licenses");
                startActivity(intent);
                return true;
            }
        });

        // Clears the cache and then ends the app's own process, discarding all in-memory state
        // along with the cached files.
        Preference pref_clearCache = findPreference("clear_cache");
        pref_clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                deleteCache(getActivity().getApplicationContext());
                android.os.Process.killProcess(android.os.Process.myPid());
                return true;
            }
        });


        // The six entries from here to the theme entry share one pattern: showSnackbar is called
        // when DonateActivity.checkForDonation returns false, the stored value is not reverted,
        // and true reports the click as handled.
        Preference pref_back = findPreference("hide_backtotop");
        pref_back.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });
        Preference pref_back_fab = findPreference("hide_backtotopfab");
        pref_back_fab.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });
        Preference pref_fs_post = findPreference("fullscreen_post");
        pref_fs_post.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });
        Preference pref_messenge = findPreference("show_messenger");
        pref_messenge.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });
        Preference pref_tabs = findPreference("hide_tabs");
        pref_tabs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });
        Preference pref_theme = findPreference("theme");
        pref_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.checkForDonation(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });

        // The picker opens only when stored themecustom reads false and checkForDonation passes.
        // If that check fails, showSnackbar is called only when isPlus is also false; a plus user
        // gets nothing.
        Preference pref_theme_custom = findPreference("themecustom");
        pref_theme_custom.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!preferences.getBoolean("themecustom", true)) {
                    if (DonateActivity.checkForDonation(getActivity())) {
                        // The starting colour comes from the saved channel strings, defaulting to
                        // 58, 90 and 151; each stored value must parse as an int or parseInt
                        // throws.
                        int redStart = Integer.parseInt(PrefUtils.getString("coder", "58"));
                        int greenStart = Integer.parseInt(PrefUtils.getString("codeg", "90"));
                        int blueStart = Integer.parseInt(PrefUtils.getString("codeb", "151"));
                        final ColorPicker cp = new ColorPicker(getActivity(), redStart, greenStart, blueStart);
                        cp.show();

                        // The picker's OK button is looked up after show() so the dialog's view is
                        // in place, and its click handler is replaced with the one below.
                        Button okColor = (Button) cp.findViewById(R.id.okColorButton);
                        okColor.setText("OK");
                        okColor.setTextColor(Color.WHITE);
                        okColor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int red = cp.getRed();
                                int green = cp.getGreen();
                                int blue = cp.getBlue();
                                // The packed colour int from getColor is saved as a decimal
                                // string, and the three channel values saved beside it seed the
                                // picker next time.
                                PrefUtils.putString("themecolor", "" + cp.getColor());
                                PrefUtils.putString("coder", "" + red);
                                PrefUtils.putString("codeg", "" + green);
                                PrefUtils.putString("codeb", "" + blue);
                                Toast.makeText(getActivity(), getActivity().getString(R.string.settings_themecustomexplanation), Toast.LENGTH_SHORT).show();
                                cp.dismiss();
                            }
                        });
                    } else if (!DonateActivity.isPlus(getActivity())) {
                        showSnackbar();
                    }
                }
                // Returning false leaves further click handling to the framework.
                return false;
            }
        });

        Preference pref_fs = findPreference("fullscreen");
        pref_fs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.isPlus(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });

        // Opens FutureLockActivity only when stored lock reads false and isPlus holds; the else-if
        // repeats the isPlus check, so it is reached only for non-plus users.
        Preference pref_lock = findPreference("lock");
        pref_lock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!preferences.getBoolean("lock", true)) {
                    if (DonateActivity.isPlus(getActivity())) {
                        startActivity(new Intent(getActivity(), FutureLockActivity.class));
                    } else if (!DonateActivity.isPlus(getActivity())) {
                        showSnackbar();
                    }
                }
                return false;
            }
        });

        // navigation_color is disabled on KitKat and later when hasNavBar finds no bar, and on any
        // older version, where its summary also says it needs KitKat. With a bar present, non-plus
        // users trigger showSnackbar as soon as the screen is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!hasNavBar(getActivity())) {
                Preference navigationcolor = findPreference("navigation_color");
                navigationcolor.setEnabled(false);
            } else if(!DonateActivity.isPlus(getActivity())) {
                showSnackbar();
            }
        } else {
            Preference navigationcolor = findPreference("navigation_color");
            navigationcolor.setEnabled(false);
            navigationcolor.setSummary(R.string.only_on_kitkat);
        }
        // themecustom is disabled below Jelly Bean and reuses the only_on_kitkat summary string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Preference theme_custom = findPreference("themecustom");
            theme_custom.setEnabled(false);
            theme_custom.setSummary(R.string.only_on_kitkat);
        }

        // For a plus user, when stored ticker_activated reads true and overlay permission is
        // missing, the system screen opens under OVERLAY_PERMISSION_REQ_CODE_CHATHEAD;
        // onActivityResult then keeps prompting until it is granted or cancelled.
        Preference show_messages = findPreference("ticker_activated");
        show_messages.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preferences.getBoolean("ticker_activated", true)) {
                    if (DonateActivity.isPlus(getActivity())) {
                        if (!TickerUtils.hasOverlayPermission(getActivity())) {
                            requestPermission(OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
                        }
                    } else {
                        showSnackbar();
                    }
                }
                return false;
            }
        });

        Preference pref_donate = findPreference("donate");
        pref_donate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), MakeDonationActivity.class));
                return false;
            }
        });

        Preference pref_copyright = findPreference("copyright");
        pref_copyright.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return false;
            }
        });

        // Same gating as the fullscreen entry: showSnackbar is called when isPlus is false.
        Preference pref_bar = findPreference("loadingbar");
        pref_bar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(!DonateActivity.isPlus(getActivity())) {
                    showSnackbar();
                }
                return true;
            }
        });

        // Plus users get a confirmation toast; others go to UpgradeActivity with 'groups' as the
        // 'page' extra, the same intent UpgradeActionClickListener builds.
        Preference pref_rem_ads = findPreference("remads");
        pref_rem_ads.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (DonateActivity.isPlus(getActivity())) {
                    Toast.makeText(getActivity(), R.string.touchplus_ok, Toast.LENGTH_SHORT).show();
                } else {
                    final Intent intentUpgrade = new Intent(getActivity(), UpgradeActivity.class);
                    intentUpgrade.putExtra("page", "groups");
                    startActivity(intentUpgrade);
                }
                return true;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregisters the listener registered in onCreate so later preference writes no longer start
     * or stop services through this fragment.
     */
    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }
}
