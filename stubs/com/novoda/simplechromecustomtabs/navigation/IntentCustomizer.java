/*
 * Stand-in for the SimpleChromeCustomTabs library (not served here): sets the custom tab's options.
 */
package com.novoda.simplechromecustomtabs.navigation;

public interface IntentCustomizer {

    SimpleChromeCustomTabsIntentBuilder onCustomiseIntent(SimpleChromeCustomTabsIntentBuilder builder);
}
