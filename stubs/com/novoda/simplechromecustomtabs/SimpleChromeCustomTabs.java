/*
 * Stand-in for the SimpleChromeCustomTabs library (not served here): opens an address in a custom tab
 * through the served customtabs support library, shaped by the intent customizer it is given.
 */
package com.novoda.simplechromecustomtabs;

import android.app.Activity;
import android.net.Uri;

import com.novoda.simplechromecustomtabs.navigation.IntentCustomizer;
import com.novoda.simplechromecustomtabs.navigation.SimpleChromeCustomTabsIntentBuilder;

public class SimpleChromeCustomTabs {

    private static final SimpleChromeCustomTabs INSTANCE = new SimpleChromeCustomTabs();

    private IntentCustomizer intentCustomizer;

    public static SimpleChromeCustomTabs getInstance() {
        return INSTANCE;
    }

    public SimpleChromeCustomTabs withIntentCustomizer(IntentCustomizer intentCustomizer) {
        this.intentCustomizer = intentCustomizer;
        return this;
    }

    public void navigateTo(Uri url, Activity activity) {
        SimpleChromeCustomTabsIntentBuilder builder = new SimpleChromeCustomTabsIntentBuilder();
        if (intentCustomizer != null) {
            builder = intentCustomizer.onCustomiseIntent(builder);
        }
        builder.build().launchUrl(activity, url);
    }
}
