package com.fa.touch.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fa.touch.Touch;

/**
 * Static preference helpers. Every call looks up the default SharedPreferences through
 * Touch.getContext(), so they need no Activity and read and write the file activities get from
 * PreferenceManager.getDefaultSharedPreferences.
 */
public class PrefUtils {
    public static final String WEB_DIALOG_PARAM_HREF = "href";
    public static final String
    DAILY_ADVICE = "DAILY_ADVICE",
            FOCUSED_ADVICE = "FOCUSED_ADVICE",
            NOTIFICATIONS_ADVICE = "NOTIFICATIONS_ADVICE";

              // Various getters from preferences.

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        // The default is returned only when the key is absent. A key stored with another type
        // throws ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).getString(key, defaultValue);
    }

  // Various putters to preferences.

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // following get sees the new value, and a failed write is not reported.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }

    // Registers a callback to be invoked when a change happens to a preference.

    public static void registerOnPrefChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners only weakly. The caller must keep its own reference,
        // or the callback can stop firing. Any exception here is swallowed, so a failed
        // registration goes unnoticed.
        try {

            /*
            @ registerOnSharedPreferenceChangeListener - Registers a callback to be invoked when a change happens to a preference.
            @ Parameters - listener - The callback that will run.
            */

            PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).registerOnSharedPreferenceChangeListener(listener);
        } catch (Exception ignored) {
        }
    }

    // Remove the key from preferences.

    public static void remove(String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).edit();
        editor.remove(key);
        // Removing a key that is not present changes nothing.
        editor.apply();
    }

       // Unregisters a callback to be invoked when a change happens to a preference.

    public static void unregisterOnPrefChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Unregistering a listener that was never registered has no effect. Exceptions are
        // swallowed here as well.
        try {

            /*
            @ unregisterOnSharedPreferenceChangeListener - Unregisters a previous callback.
            @ Parameters - listener - The callback that should be unregistered.
            */

            PreferenceManager.getDefaultSharedPreferences(Touch.getContext()).unregisterOnSharedPreferenceChangeListener(listener);
        } catch (Exception ignored) {
        }
    }
}
