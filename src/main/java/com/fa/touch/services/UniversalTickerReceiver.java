/*
 * Posts and removes a silent, ongoing notification under ID 100 that opens FloatingActivity when
 * tapped. onReceive shows it only when the ticker_universal preference is on and
 * DonateActivity.isContextUnlocked returns true. cancelUniversalNotification removes it by the
 * same ID, and calling show again replaces the existing notification.
 */
package com.fa.touch.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;

import com.fa.donation.DonateActivity;
import com.fa.touch.activity.FloatingActivity;
import com.fa.touch.free.R;

public class UniversalTickerReceiver extends BroadcastReceiver {
    public UniversalTickerReceiver() {
    }
    /**
     * Builds the notification in one of three ways: API 26 and later use a dedicated channel, API
     * 21 to 25 set minimum priority and the accent color, and older versions set only the icons,
     * text, ongoing flag and tap intent.
     */
    public static void showUniversalNotification(Context context) {
        Notification n = null;
        Intent intent = new Intent(context, FloatingActivity.class);
        // NO_HISTORY keeps FloatingActivity out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Request code 0 with no flags means an existing matching PendingIntent is reused as it
        // is, not replaced.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_universal_title);
            String description = context.getString(R.string.channel_universal_summary);
            final String CHANNEL_ID = "universal_ticker";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(false);
            // Passing null for the sound keeps the channel silent, matching the disabled lights
            // and vibration.
            mChannel.setSound(null, null);
            // IMPORTANCE_MIN overrides the default importance passed above, and it is set before
            // the channel is created, so it takes effect.
            mChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
            mChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(mChannel);
            // On API 26+ the channel importance governs instead of the priority.
            n = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.touch_universal_summary))
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setColor(context.getResources().getColor(R.color.headsupmain))
                    .setContentIntent(pendIntent)
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            n  = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.touch_universal_summary))
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setColor(context.getResources().getColor(R.color.headsupmain))
                    .setContentIntent(pendIntent).build();
        } else {
            n = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.touch_universal_summary))
                    .setOngoing(true)
                    .setContentIntent(pendIntent).build();
        }
        // Posting under the fixed ID 100 updates any ticker notification already shown instead of
        // adding a second one.
        mNotificationManager.notify(100, n);
    }
    /**
     * Uses the same ID 100 that showUniversalNotification posts under.
     */
    public static void cancelUniversalNotification(Context context) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(100);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's intent is not read; the decision depends only on the stored preference
        // and the unlock check.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (preferences.getBoolean("ticker_universal", false)) {
            if(DonateActivity.isContextUnlocked(context)) {
                showUniversalNotification(context);
            }
        }
    }
}
