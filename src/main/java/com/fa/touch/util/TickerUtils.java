package com.fa.touch.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the tickers share: the key of the text a ticker shows, and whether the app may draw over other apps.
 */
public class TickerUtils {

    public static final String extraMessageKey = "ticker_message";

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
