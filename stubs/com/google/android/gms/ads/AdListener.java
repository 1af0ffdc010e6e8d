/*
 * Stand-in for Google Mobile Ads' AdListener (not served here): what an ad reports. The stand-in
 * InterstitialAd never loads an ad, so it calls none of these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
