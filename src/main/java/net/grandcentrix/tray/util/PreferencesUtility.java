/*
 * Stores general settings such as sort-order keys, grid toggles, animation flags, start page and
 * theme in the app's default SharedPreferences, behind a lazily created singleton. Getters read
 * straight from the preferences and return a fixed default when a key is absent. Three setters
 * write from an AsyncTask background thread, while setLastOpenedAsStartPagePreference writes on
 * the caller's thread; all of them commit with apply(). The preferences object is static, so every
 * instance and the singleton read the same one.
 */
package net.grandcentrix.tray.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

/**
 * Utility class for store some general settings.
 */
public final class PreferencesUtility {

    /**
     * The public sort-order keys are only declared here; no method of this class reads or writes
     * them, so callers use them as keys directly.
     */
    public static final String ALBUM_SONG_SORT_ORDER = "album_song_sort_order";

    public static final String ALBUM_SORT_ORDER = "album_sort_order";

    public static final String ARTIST_ALBUM_SORT_ORDER = "artist_album_sort_order";

    public static final String ARTIST_SONG_SORT_ORDER = "artist_song_sort_order";

    public static final String ARTIST_SORT_ORDER = "artist_sort_order";

    public static final String SONG_SORT_ORDER = "song_sort_order";

    private static final String START_PAGE_INDEX = "start_page_index";

    private static final String START_PAGE_PREFERENCE_LASTOPENED = "start_page_preference_latopened";

    private static final String THEME_PREFERNCE = "theme_preference";

    private static final String TOGGLE_ALBUM_GRID = "toggle_album_grid";

    private static final String TOGGLE_ANIMATIONS = "toggle_animations";

    private static final String TOGGLE_ARTIST_GRID = "toggle_artist_grid";

    private static final String TOGGLE_SYSTEM_ANIMATIONS = "toggle_system_animations";

    /**
     * Static and reassigned by every constructor call, so constructing an instance directly also
     * changes what the singleton reads.
     */
    private static SharedPreferences mPreferences;

    private static PreferencesUtility sInstance;

    public PreferencesUtility(final Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call builds the instance from the application context, so the stored object does
     * not keep an activity alive; later calls ignore their context.
     */
    public static final PreferencesUtility getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesUtility(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean getAnimations() {
        return mPreferences.getBoolean(TOGGLE_ANIMATIONS, true);
    }

    public int getStartPageIndex() {
        return mPreferences.getInt(START_PAGE_INDEX, 0);
    }

    public boolean getSystemAnimations() {
        return mPreferences.getBoolean(TOGGLE_SYSTEM_ANIMATIONS, true);
    }

    // get current theme
    public String getTheme() {
        // Falls back to "blue" when no theme has been saved.
        return mPreferences.getString(THEME_PREFERNCE, "blue");
    }

    public boolean isAlbumsInGrid() {
        return mPreferences.getBoolean(TOGGLE_ALBUM_GRID, true);
    }

    public boolean isArtistsInGrid() {
        // Artists default to a list (false), while albums default to a grid (true).
        return mPreferences.getBoolean(TOGGLE_ARTIST_GRID, false);
    }

    public boolean lastOpenedIsStartPagePreference() {
        return mPreferences.getBoolean(START_PAGE_PREFERENCE_LASTOPENED, true);
    }

    /**
     * The value reaches the preferences only when doInBackground runs, so a getter called right
     * after this returns may still see the old value.
     */
    public void setAlbumsInGrid(final boolean value) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                final SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean(TOGGLE_ALBUM_GRID, value);
                editor.apply();
                return null;
            }

        }.execute();
    }

    public void setArtistsInGrid(final boolean value) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                final SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean(TOGGLE_ARTIST_GRID, value);
                editor.apply();
                return null;
            }

        }.execute();
    }

    /**
     * Unlike the other setters, this edits on the calling thread, so
     * lastOpenedIsStartPagePreference sees the new value at once.
     */
    public void setLastOpenedAsStartPagePreference(final boolean pref) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(START_PAGE_PREFERENCE_LASTOPENED, pref);
        editor.apply();
    }

    /**
     * SharedPreferences keeps registered listeners weakly, so the caller must hold its own
     * reference for callbacks to keep arriving.
     */
    public void setOnSharedPreferenceChangeListener(
            final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * This is the same deferred write as setAlbumsInGrid, here for the start page index, which
     * reads back as 0 while unset.
     */
    public void setStartPageIndex(final int index) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                final SharedPreferences.Editor editor = mPreferences.edit();
                editor.putInt(START_PAGE_INDEX, index);
                editor.apply();
                return null;
            }

        }.execute();

    }

}
