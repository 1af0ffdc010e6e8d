/*
 * Starts the friend-request polling service on any broadcast it receives, but only when the
 * "friendship_activated" preference, false by default, is on.
 */
package com.fa.touch.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fa.touch.Touch;

public class FriendshipReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Context appContext = Touch.getAppContext();
        Intent service = new Intent(appContext, FriendshipNotifications.class);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean isEnabled = sharedPreferences.getBoolean("friendship_activated", false);

        if (isEnabled) {
            // A service that is already running only gets onStartCommand again, so repeat
            // broadcasts start no second poll loop.
            appContext.startService(service);
        }
    }
}
