/*
 * Stand-in for the ad network's SDK (an ad service, not served here): the listener of a full-screen ad.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
