/*
 * Stand-in for the SimpleChromeCustomTabs library (not served here): the custom tab's options, kept in
 * the served support library's CustomTabsIntent.Builder.
 */
package com.novoda.simplechromecustomtabs.navigation;

import android.support.customtabs.CustomTabsIntent;

public class SimpleChromeCustomTabsIntentBuilder {

    private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    public SimpleChromeCustomTabsIntentBuilder withToolbarColor(int color) {
        builder.setToolbarColor(color);
        return this;
    }

    public SimpleChromeCustomTabsIntentBuilder showingTitle() {
        builder.setShowTitle(true);
        return this;
    }

    public SimpleChromeCustomTabsIntentBuilder withUrlBarHiding() {
        builder.enableUrlBarHiding();
        return this;
    }

    public SimpleChromeCustomTabsIntentBuilder withDefaultShareMenuItem() {
        builder.addDefaultShareMenuItem();
        return this;
    }

    public CustomTabsIntent build() {
        return builder.build();
    }
}
