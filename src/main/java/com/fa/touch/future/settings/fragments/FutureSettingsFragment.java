/*
 * Builds the main settings screen from touch_settings, drops its "classic" entry and makes each
 * header entry open FutureSettingsDetailsActivity with a "page" extra naming the subpage; the
 * navigation page opens only when DonateActivity reports the activity unlocked, otherwise a Plus
 * upgrade snackbar appears. A BillingProcessor created at the end of onCreate uses this fragment
 * as its handler: once billing initializes it loads owned purchases, and a purchase or restored
 * ownership of "touch_plus" or "touch_plus_donate" sets "haspaidplus" to true in the default
 * shared preferences. The static helpers showPlusSnackbar and lockSwitchIfUnpaid are also called
 * from other settings fragments to prompt for the upgrade and turn a locked switch back off.
 * Overlay permission is requested through the system settings screen, and onActivityResult keeps
 * re-asking through a dialog while it is still missing.
 */
package com.fa.touch.future.settings.fragments;

import android.app.Activity;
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
import android.preference.SwitchPreference;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.audience.activity.UpgradeActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.settings.FutureSettingsDetailsActivity;
import com.fa.touch.util.TickerUtils;

import es.dmoral.toasty.Toasty;

public class FutureSettingsFragment extends PreferenceFragment implements BillingProcessor.IBillingHandler {
    private SharedPreferences prefs;
    /**
     * Static, so it is shared by every instance of this fragment; onCreate sets it to the
     * application context from Touch.getContext().
     */
    private static Context appContext;
    /**
     * Request codes for the overlay-permission settings screen; onActivityResult handles both
     * codes the same way.
     */
    public static int firstRequestCode = 1234;
    public static int secondRequestCode = 5678;
    /**
     * Created at the end of onCreate, so onBillingInitialized, onPurchaseHistoryRestored and
     * onActivityResult all rely on onCreate having run first.
     */
    private BillingProcessor billingProcessor;

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose OK, which reopens
     * the settings screen with the same request code, or Cancel, which ends the loop.
     */
    private void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("You need to allow permission");

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reuses the incoming code so the next result lands in the same branch of
                        // onActivityResult and can trigger this dialog again.
                        requestOverlayPermission(requestCode);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The snackbar is attached to the activity's content view and stays for 5000 ms; its action
     * starts a separate billing processor, asks it for owned purchases and then opens
     * UpgradeActivity.
     */
    public static void showPlusSnackbar(final Activity activity) {
        final Snackbar innerSnackBar = Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.touchplus_intro), 5000);
        innerSnackBar.setAction(activity.getString(R.string.touchplus_get), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String base64EncodedPublicKey = "YOUR_BASE64_LICENSE_KEY";
                // This handler is separate from the fragment's own handler and lives only inside
                // this click; a purchase of either product id sets the same "haspaidplus" flag and
                // shows the same thanks toast.
                BillingProcessor cachedBillingProcessor = new BillingProcessor(activity, base64EncodedPublicKey, new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details) {
                        if (productId.equals("touch_plus")) {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("haspaidplus", true).apply();
                            Toasty.success(Touch.getContext(), activity.getResources().getString(R.string.thanks_success)).show();
                        } else if (productId.equals("touch_plus_donate")) {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("haspaidplus", true).apply();
                            Toasty.success(Touch.getContext(), activity.getResources().getString(R.string.thanks_success)).show();
                        }
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {
                    }

                    @Override
                    public void onBillingInitialized() {
                    }
                });
                cachedBillingProcessor.loadOwnedPurchasesFromGoogle();
                activity.startActivity(new Intent(activity, UpgradeActivity.class));
            }
        });

        // Black action and message text on a white background; setMaxLines(2) lets the intro text
        // wrap onto a second line.
        innerSnackBar.setActionTextColor(Color.BLACK);
        View snackbarView = innerSnackBar.getView();
        snackbarView.setBackgroundColor(Color.WHITE);
        // R.id.snackbar_text is the message view inside the design library's snackbar layout.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        textView.setMaxLines(2);
        innerSnackBar.show();
    }

    // Without Touch Plus: shows the upgrade prompt and turns the switch back off
    public static void lockSwitchIfUnpaid(PreferenceFragment context, String key, boolean isExpertSwitch) {
        // Reads the host activity's default preferences, so the key written below lands in the
        // same file the switch is bound to.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getActivity());
        if (!DonateActivity.isActivityUnlocked(context.getActivity())) {
            showPlusSnackbar(context.getActivity());
            // The caller's value is stored under the key; NotificationsFragment always passes
            // false, so for example "ticker_activated" is stored as false when the user is locked.
            prefs.edit().putBoolean(key, isExpertSwitch).apply();
            // The cast needs the key to name a SwitchPreference on the given fragment's screen; if
            // findPreference returns null, the setChecked call throws a NullPointerException.
            final SwitchPreference switchPref = (SwitchPreference) context.findPreference(key);
            switchPref.setChecked(false);
        }
    }

    private void requestOverlayPermission(int code) {
        // The "package:" URI makes the settings screen open directly on this app's overlay entry;
        // the result comes back to onActivityResult with the given code.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, code);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Checks the processor's owned-products list; either product id sets the flag, and if
        // neither is owned the flag is left as it is, because nothing here ever clears it.
        if (billingProcessor.listOwnedProducts().contains("touch_plus")) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haspaidplus", true).apply();
        } else if (billingProcessor.listOwnedProducts().contains("touch_plus_donate")) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haspaidplus", true).apply();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // A purchase of either product id only ever sets "haspaidplus" to true; any other product
        // id leaves the preferences untouched.
        if (productId.equals("touch_plus")) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haspaidplus", true).apply();
        } else if (productId.equals("touch_plus_donate")) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haspaidplus", true).apply();
        }
    }

    @Override
    public void onBillingInitialized() {
        // Billing is ready at this point, so the owned-products cache that
        // onPurchaseHistoryRestored reads is refreshed here.
        billingProcessor.loadOwnedPurchasesFromGoogle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user came back from the overlay settings screen without granting the permission,
        // the dialog is shown again.
        if (requestCode == firstRequestCode) {
            if (!TickerUtils.hasOverlayPermission(getActivity())) {
                showPermissionDialog(requestCode);
            }
        } else if (requestCode == secondRequestCode) {
            if (!TickerUtils.hasOverlayPermission(getActivity())) {
                showPermissionDialog(requestCode);
            }
        }

        // Every result, including overlay ones, is offered to the billing processor; when
        // handleActivityResult returns false the result is not a billing result and super is
        // called.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.touch_settings);
        // The "classic" entry is removed from the inflated screen, so users of this fragment never
        // see it.
        getPreferenceScreen().removePreference(findPreference("classic"));
        appContext = Touch.getContext();
        // Default preferences of the application context, opened from the static appContext set on
        // the previous line.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // Each header listener returns true to mark the click handled; the page extra tells
        // FutureSettingsDetailsActivity which subpage to show, e.g. "appearance" here.
        final Preference appearance = findPreference("appearance");
        appearance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "appearance");
                startActivity(pageIntent);
                return true;
            }
        });

        // The "fullscreen_header" key maps to the "fullscreen" page, so the page value is not
        // simply the key.
        final Preference fullscreen = findPreference("fullscreen_header");
        fullscreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "fullscreen");
                startActivity(pageIntent);
                return true;
            }
        });

        final Preference performance = findPreference("performance_header");
        performance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "performance");
                startActivity(pageIntent);
                return true;
            }
        });

        final Preference navigation = findPreference("navigation_header");
        navigation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Locked users get the upgrade snackbar instead of the navigation page; the click
                // is reported as handled either way.
                if (DonateActivity.isActivityUnlocked(getActivity())) {
                    Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                    pageIntent.putExtra("page", "navigation");
                    startActivity(pageIntent);
                } else {
                    showPlusSnackbar(getActivity());
                }
                return true;
            }
        });

        final Preference willhaben = findPreference("news_header");
        willhaben.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "news");
                startActivity(pageIntent);
                return true;
            }
        });

        final Preference notifications = findPreference("notifications_header");
        notifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "notifications");
                startActivity(pageIntent);
                return true;
            }
        });

        final Preference imprint = findPreference("imprint_header");
        imprint.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "imprint");
                startActivity(pageIntent);
                return true;
            }
        });

        // The "browsing" entry opens the page named "focused".
        final Preference browsing = findPreference("browsing");
        browsing.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "focused");
                startActivity(pageIntent);
                return true;
            }
        });

        final Preference theme = findPreference("theme_header");
        theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent pageIntent = new Intent(getActivity(), FutureSettingsDetailsActivity.class);
                pageIntent.putExtra("page", "theme");
                startActivity(pageIntent);
                return true;
            }
        });

        final String base64EncodedPublicKey = "YOUR_BASE64_LICENSE_KEY";
        // Passing this fragment as the handler routes purchase, restore, error and initialization
        // callbacks to the overrides above.
        billingProcessor = new BillingProcessor(getActivity(), base64EncodedPublicKey, this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
