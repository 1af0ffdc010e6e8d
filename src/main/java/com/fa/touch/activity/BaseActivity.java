package com.fa.touch.activity;

import android.graphics.Color;
import android.os.Build;

import com.fa.touch.util.ThemeUtils;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;

/**
 * Base of the focused browsing screens. Extends lollipin's PinCompatActivity, so the app lock
 * guards these screens as well.
 */
public class BaseActivity extends PinCompatActivity {

    /**
     * Applies the chosen theme (dark or light, ThemeUtils) to this screen. Called after
     * setContentView and on every resume, so it works on the window that is already shown: the
     * theme is set for what is inflated from then on (the pages, the dialogs), and with statusBar
     * the status bar gets the theme's colour, black on the dark theme and white on the light one.
     */
    protected void applyTheme(boolean statusBar) {
        ThemeUtils.applyTheme(this);

        if (statusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeUtils.isDarkTheme(this) ? Color.BLACK : Color.WHITE);
        }
    }
}
