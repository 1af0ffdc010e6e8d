/*
 * Stand-in for Google Mobile Ads' MobileAds (not served here). Ads are a service: this plain
 * stand-in starts nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
