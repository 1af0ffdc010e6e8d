package com.fa.touch.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Only logs the refreshed token; nothing in this service stores it or sends it elsewhere.
 */
public class TouchInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is updated; logs the new token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIIDService", "Refreshed token: " + refreshedToken);
    }

}
