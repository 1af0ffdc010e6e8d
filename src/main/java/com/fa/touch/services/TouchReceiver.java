package com.fa.touch.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

/**
 * Schedules or cancels the repeating alarm that starts TouchService.
 */
public class TouchReceiver extends BroadcastReceiver {

    /**
     * Static method that sets a repeating alarm, or cancels it when notifications are off,
     * there is no connection or autocancelled is true
     * @param context - context that sets the alarm using the context's alarm manager
     * @param autocancelled - if true, the alarm is cancelled instead of set
     */
    public static void setAlarm(Context context, boolean autocancelled) {

        AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, TouchService.class);
        // setAlarm and cancelAlarm must build an identical intent and request code 1, or cancel
        // will not match the registered alarm.
        PendingIntent pi = PendingIntent.getService(context, 1, i, 0);

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alarmActiv = prefs.getBoolean("notifications_activated",false);

        // The alarm runs only while all conditions hold; otherwise it is cancelled so no stale
        // alarm keeps firing.
        if (alarmActiv && activeNetwork != null && activeNetwork.isConnected() && !autocancelled) {
            // Repeat the alarm, without a delay, every interval
            int interval = Integer.parseInt(prefs.getString("interval_pref", ""));
            // ELAPSED_REALTIME does not wake the device; the first trigger is now, and the system
            // may batch later ones.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, pi);
        } else {
            // Cancel the registered alarm
            am.cancel(pi);
        }
    }

    /**
     * Static method that cancels the alarm when notifications are activated,
     * there is a connection and autocancelled is false
     * @param context - context that cancels the alarm using the context's alarm manager
     * @param autocancelled - if true, nothing is cancelled
     */
    public static void cancelAlarm(Context context, boolean autocancelled) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, TouchService.class);
        PendingIntent pi = PendingIntent.getService(context, 1, i, 0);

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alarmActiv = prefs.getBoolean("notifications_activated",false);

        // Cancels only under the same conditions in which setAlarm would have scheduled the alarm.
        if (alarmActiv && activeNetwork != null && activeNetwork.isConnected() && !autocancelled) {
            // Cancel the registered alarm
            am.cancel(pi);
        }
    }

    /**
     * Every broadcast re-checks preferences and connectivity, then sets or cancels the alarm
     * accordingly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Set the alarm here.
        setAlarm(context, false);
    }
}
