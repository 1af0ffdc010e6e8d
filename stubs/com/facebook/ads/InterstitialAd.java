/*
 * Stand-in for the ad network's SDK (an ad service, not served here): a full-screen ad that never loads.
 * A request is logged (tag "InterstitialAd") and refused: the listener hears onError with NO_FILL, so
 * nothing is ever shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("InterstitialAd", "request for " + placementId + " refused: " + AdError.NO_FILL);
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Shows a loaded ad; none ever loads here, so there is nothing to show. */
    public boolean show() {
        return false;
    }

    /** Releases the ad; its listener hears no more. */
    public void destroy() {
        listener = null;
    }
}
