package com.fa.touch.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows each pushed message that has a notification part as one tray notification, unless the user
 * has turned news off.
 */
public class TouchInstanceService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage containing message data
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.d("TouchMsgService", "From: " + message.getFrom());

        // A data-only message has no notification part to show
        if (message.getNotification() == null) {
            return;
        }

        Log.d("TouchMsgService", "Notification Message Body: " + message.getNotification().getBody());

        // Display tray notification with notification message string
        Context context = Touch.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as enabled, so news shows until the user switches it off.
        boolean newsActivated = prefs.getBoolean("news_activated",true);

        if (newsActivated) {
            showNotification(message.getNotification().getBody());
        }

    }

    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void showNotification(String messageBody) {

        Intent intent = new Intent(this, FutureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable once; CLEAR_TOP reuses FutureActivity
        // instead of stacking another copy on top.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 on, sound, lights and vibration come from the channel rather than the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String name = getString(R.string.channel_firebase_title);
            String description = getString(R.string.channel_firebase_summary);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String CHANNEL_ID = "firebase_news";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            if(prefs.getBoolean("led_light", false)){
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
            } else {
                mChannel.enableLights(false);
            }
            if(prefs.getBoolean("vibrate", false)){
                mChannel.enableVibration(true);
            } else {
                mChannel.enableVibration(false);
            }
            mChannel.setShowBadge(true);
            // Re-creating an existing channel ID only updates its name and description, so light
            // and vibration choices stick from first creation.
            notificationManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat)  //a resource for your custom small icon
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)  //dismisses the notification on click
                    .setColor(getResources().getColor(R.color.headsupmain))
                    .setContentIntent(pendingIntent)
                    .build();
            // Both branches use ID 3, so each new message replaces the previous news notification
            // instead of adding another.
            notificationManager.notify(3, notification);
        } else {
            // Before API 26 the sound is set here, and the light and vibrate preferences are not
            // applied.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.headsupmain))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(3, notificationBuilder.build());
        }
    }

}
