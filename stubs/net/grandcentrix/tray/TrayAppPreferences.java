package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for Tray's TrayAppPreferences (the library is not served): the app's preferences,
 * kept here in the default shared preferences. Only the members the app calls.
 */
public class TrayAppPreferences {

    private final SharedPreferences preferences;

    public TrayAppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
