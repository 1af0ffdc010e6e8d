package com.fa.touch.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.TypedValue;
import android.webkit.WebView;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;

/**
 * Theme helpers for the app's windows and for the site's pages in the WebViews. Colours are the
 * ones ThemeFragment stores in the default SharedPreferences as decimal int strings: "themecolor"
 * while "themecustom" is on, and "icons_", "toolbar_", "tabbg_" and "tabacc_themecolor" while
 * their own switch is on. The dark theme is the "theme" switch turned off, for paid users only.
 */
public class ThemeUtils {

    /** The app's blue, RGB(58, 90, 151): the colour pickers start on it. */
    private static final int DEFAULT_COLOR = Color.rgb(58, 90, 151);
    /** Background of the dark theme's windows and pages. */
    private static final int DARK_BACKGROUND = Color.parseColor("#303030");

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // A stored colour, or the fallback when the switch is off or no colour was picked.
    private static int readColor(SharedPreferences prefs, String switchKey, String colorKey, int fallback) {
        if (!prefs.getBoolean(switchKey, false)) return fallback;
        try {
            return Integer.parseInt(prefs.getString(colorKey, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String css(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    // ---- Colours ----

    public static boolean isDarkTheme(Context context) {
        return !prefs(context).getBoolean("theme", true) && DonateActivity.isPlus(context);
    }

    /** The custom theme colour, or the app's blue when none is chosen. */
    public static int getThemeColor(Context context) {
        return readColor(prefs(context), "themecustom", "themecolor", DEFAULT_COLOR);
    }

    /** The toolbar icons' colour: the custom icon colour, else white on the dark theme, black on the light one. */
    public static int getIconColor() {
        Context context = Touch.getContext();
        return readColor(prefs(context), "icons_customcolor", "icons_themecolor", isDarkTheme(context) ? Color.WHITE : Color.BLACK);
    }

    /** Scales the red, green and blue parts by factor (below 1 darker), keeping alpha. */
    public static int shadeColor(int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)),
                Math.min(255, Math.round(Color.blue(color) * factor)));
    }

    /** The darker shade used for the status bar above a bar of this colour. */
    public static int darkenColor(int color) {
        return shadeColor(color, 0.8f);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    // ---- Windows ----

    /** Sets the dark or light theme; call before setContentView. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(isDarkTheme(activity) ? R.style.Theme_AppCompat_NoActionBar : R.style.AppTheme);
    }

    /** True when the theme colours the app's bars (a custom theme colour is on). */
    public static boolean useColoredBars() {
        return prefs(Touch.getContext()).getBoolean("themecustom", false);
    }

    /** Translucent system bars exist from API 19. */
    public static boolean hasTranslucentBars() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** True on devices with on-screen navigation buttons. */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Colours the navigation bar with the theme colour (API 21+). */
    public static void applyNavigationBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(getThemeColor(activity));
        }
    }

    public static void applyNavigationColor(Activity activity) {
        applyNavigationBarColor(activity);
    }

    public static void setNavigationBarColor(Activity activity) {
        applyNavigationBarColor(activity);
    }

    /** Gives the navigation bar the bottom sheet's colour while a sheet is open (API 21+). */
    public static void tintNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(isDarkTheme(activity) ? DARK_BACKGROUND : Color.WHITE);
        }
    }

    // ---- The site's pages ----

    // Adds a style sheet to the page, Base64-encoded as FeedFragment does with its own sheets.
    private static void injectCss(WebView webView, String css) {
        String encoded = Base64.encodeToString(css.getBytes(), Base64.NO_WRAP);
        webView.loadUrl("javascript:(function() {" +
                "var style = document.createElement('style');" +
                "style.innerHTML = window.atob('" + encoded + "');" +
                "document.getElementsByTagName('head').item(0).appendChild(style)" +
                "})()");
    }

    // The page's header bar in the toolbar or theme colour, and a dark page for the dark theme.
    private static String themeCss(Context context) {
        SharedPreferences prefs = prefs(context);
        String css = "";
        if (prefs.getBoolean("toolbar_customcolor", false) || prefs.getBoolean("themecustom", false)) {
            int bar = readColor(prefs, "toolbar_customcolor", "toolbar_themecolor", getThemeColor(context));
            css += "#header, header, [role=banner] { background: " + css(bar) + " !important; }";
        }
        if (isDarkTheme(context)) {
            css += "body, #root, #page { background: " + css(DARK_BACKGROUND) + " !important; color: #EEEEEE !important; }";
        }
        return css;
    }

    private static final String HIDE_BARS_CSS = "#header, header, [role=banner] { display: none !important; }";

    public static void applyTheme(Context context, WebView webView) {
        injectCss(webView, themeCss(context));
    }

    /** The theme, with the page's own header bar hidden. */
    public static void applyFullscreenTheme(Context context, WebView webView) {
        injectCss(webView, themeCss(context) + HIDE_BARS_CSS);
    }

    /** The page's tab bar in the tab background and tab accent colours, where they are chosen. */
    public static void applyThemeExtras(Context context, WebView webView) {
        SharedPreferences prefs = prefs(context);
        String css = "";
        if (prefs.getBoolean("tabs_customcolor", false)) {
            css += "[role=navigation] { background: " + css(readColor(prefs, "tabs_customcolor", "tabbg_themecolor", DEFAULT_COLOR)) + " !important; }";
        }
        if (prefs.getBoolean("tabs_accentcolor", false)) {
            css += "[role=navigation] [aria-selected=true] { border-bottom: 2px solid " + css(readColor(prefs, "tabs_accentcolor", "tabacc_themecolor", DEFAULT_COLOR)) + " !important; }";
        }
        injectCss(webView, css);
    }

    /** The theme for a page being loaded; only the site's own pages are themed. */
    public static void applyUrlTheme(WebView webView, String url) {
        if (url != null && url.contains("facebook.com")) applyTheme(Touch.getContext(), webView);
    }

    public static void applyFullscreenUrlTheme(WebView webView, String url) {
        if (url != null && url.contains("facebook.com")) applyFullscreenTheme(Touch.getContext(), webView);
    }

    /** Feed pages: the page starts below the app's toolbar, which floats over the WebView. */
    public static void applyFeedLayout(Activity activity, WebView webView) {
        TypedValue value = new TypedValue();
        int height = 56;
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            height = (int) (TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics())
                    / activity.getResources().getDisplayMetrics().density);
        }
        injectCss(webView, "body { padding-top: " + height + "px !important; }");
    }

    /** Composer, edit and fullscreen pages: no room kept for the toolbar. */
    public static void applyBasicLayout(Activity activity, WebView webView) {
        injectCss(webView, "body { padding-top: 0 !important; }");
    }
}
