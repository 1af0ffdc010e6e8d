package com.fa.touch.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fa.touch.Touch;

// The broadcast receiver that checks if you had previously turned it on
public class MessageReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")

	@Override
	public void onReceive(Context context, Intent intent) {
		Context touchContext = Touch.getTouchContext();
		Intent ServiceIntent = new Intent(touchContext,
				MessageNotifications.class);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(touchContext);
		boolean messagesRunning = preferences.getBoolean(
				"messages_activated", false);
		if (messagesRunning) {
			touchContext.startService(ServiceIntent);
		}
	}
}
