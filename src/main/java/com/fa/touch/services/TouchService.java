/*
 * Polls the mobile messages and notifications pages using the WebView's stored cookies, scrapes
 * the newest entry from each, and posts an Android notification when that entry's text differs
 * from the last text saved in shared preferences. onHandleIntent checks preferences before each
 * sync. syncMessages and syncNotifications fetch their pages through fetchMessageLink and
 * fetchFirstLink and pass the scraped fields to showNotification. showNotification builds the
 * notification with a circular large icon and hands it to sendNotification, which adds sound,
 * vibration, lights, tap actions and optional ticker services, then posts it under ID 1 for
 * messages or ID 0 for notifications.
 */
package com.fa.touch.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.CookieManager;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.activity.FloatingActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.util.Cleaner;
import com.fa.touch.util.TickerUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * As an IntentService, each queued intent is handled one at a time on a worker thread, so the
 * blocking network fetches below run off the main thread.
 */
public class TouchService extends IntentService {
    /**
     * Assigned in onCreate before any intent is handled, and reassigned by sendNotification to the
     * same default preferences.
     */
    private SharedPreferences preferences;

    /**
     * Crops the bitmap to the oval that fills its bounds: a 100x100 input gives a circle, while a
     * 100x60 input gives an ellipse 100 wide and 60 tall. The input is recycled, so callers must
     * not draw it again afterwards.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap ) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so pixels outside the oval stay transparent
        // in the result.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.WHITE);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the white oval was already drawn, which masks the
        // image to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();

        return output;
    }

    @Nullable
    private Element fetchFirstLink(String url) {
        Element link = null;
        try {
            // The value is the full cookie header for that URL, and it is sent as the request's
            // Cookie header.
            String cookie = CookieManager.getInstance().getCookie("https://mobile.facebook.com");
            Validate.notNull(cookie, "Cookie value must not be null");
            // The request has a 10-second timeout. Jsoup's get throws IOException on network
            // errors and on failing HTTP statuses, and both land in the IOException catch below.
            Document doc = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (BB10; Kbd) AppleWebKit/537.10+ (KHTML, like Gecko) Version/10.1.0.4633 Mobile Safari/537.10+")
                    .timeout(10000).header("Cookie", cookie).get();

            // Takes the first a.touchable anchor after dropping those that also carry _19no,
            // button or primary, so message rows marked primary are left to fetchMessageLink.
            link = doc.select("a.touchable")
                    .not("a._19no")
                    .not("a.button")
                    .not("a.touchable.primary")
                    .first();

        } catch (IllegalArgumentException e) {
            // When no cookie is stored, getCookie gives null and Validate rejects it with
            // IllegalArgumentException. The receiver alarm is then cancelled once per service
            // instance.
            if (!loginWarned) {
                rescheduleReceiver();
                loginWarned = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return link;
    }

    /**
     * Fetches the notifications page and shows the newest entry once, using last_notification_text
     * to skip an entry already shown on an earlier run.
     */
    private void syncNotifications() {
        Cleaner.clean();
        Element link = null;
        int trys = 0;

        // Makes up to three fetch attempts and stops at the first one that returns an anchor, so a
        // run can take up to about 30 seconds of timeouts.
        while(trys < 3 && link == null) {
            trys++;
            Log.i("Touch Sync", "starting... " + trys);
            link = fetchFirstLink("https://m.facebook.com/notifications.php");
        }

        try {
            if (link != null) {
                if (link.text() != null) {
                    String notificationUser = link.select("div.c").text();
                    String raw = link.select("span.mfss.fcg").text();
                    // The notification text is the whole anchor text minus the timestamp span. For
                    // example, if the anchor text is "X commented. 2 hrs" and the span text is "2
                    // hrs", the result is "X commented. ".
                    String notificationText = link.text().replace(raw, "");
                    // The style attribute holds the profile picture reference, and
                    // showNotification extracts the image URL from it.
                    String notificationInfo = link.select("i.img.l.profpic").attr("style");
                    if (!preferences.getString("last_notification_text", "").equals(notificationText)) {
                        showNotification(notificationUser, getResources().getString(R.string.app_name), notificationText,
                                "https://m.facebook.com/notifications.php", false, notificationInfo);
                    }

                    // Saved even when unchanged, so the stored value always tracks the newest
                    // scraped text.
                    preferences.edit().putString("last_notification_text", notificationText).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private flag shared by both fetch methods; once set, later missing-cookie failures
     * in this service instance skip rescheduleReceiver.
     */
    boolean loginWarned = false;

    /**
     * Removes the message notification, which sendNotification posts under ID 1.
     */
    public static void cancelMessageNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
    }

    /**
     * When no image could be downloaded, largeIcon is null and the notification is posted without
     * a large icon.
     */
    private void showNotification(String notificationUser, String title, String notificationText, String url, boolean isMessage, String profileImage) {
        Bitmap largeIcon = Cleaner.downloadBitmap(Cleaner.extractImageUrl(profileImage));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isMessage) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        NotificationChannel mChannel;
        // On API 26 and later, both channels are created on every call, and each takes its lights
        // and vibration settings from the led_light and vibrate preferences. The builder is then
        // bound to the messages or notifications channel according to isMessage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.channel_messages_title);
            String description = getString(R.string.channel_messages_summary);
            final String CHANNEL_ID = "touch_messages";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            if (preferences.getBoolean("led_light", false)) {
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
            } else {
                mChannel.enableLights(false);
            }
            if (preferences.getBoolean("vibrate", false)) {
                mChannel.enableVibration(true);
            } else {
                mChannel.enableVibration(false);
            }
            mChannel.setShowBadge(true);
            manager.createNotificationChannel(mChannel);

            String notifname = getString(R.string.channel_notifications_title);
            String notifdescription = getString(R.string.channel_notifications_summary);
            final String notifCHANNEL_ID = "touch_notifications";
            int notifimportance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(notifCHANNEL_ID, notifname, notifimportance);
            mChannel.setDescription(notifdescription);
            if (preferences.getBoolean("led_light", false)) {
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
            } else {
                mChannel.enableLights(false);
            }
            if (preferences.getBoolean("vibrate", false)) {
                mChannel.enableVibration(true);
            } else {
                mChannel.enableVibration(false);
            }
            mChannel.setShowBadge(true);
            manager.createNotificationChannel(mChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, isMessage ? "touch_messages" : "touch_notifications")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setColor(Touch.getDefaultContext().getResources().getColor(R.color.headsupmain))
                    .setContentTitle(title)
                    .setContentText(notificationUser)
                    .setTicker(notificationText)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(largeIcon != null ? toCircleBitmap(largeIcon) : null)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setAutoCancel(true);
            sendNotification(builder, isMessage, url, notificationUser, profileImage, notificationText);
        } else {
            // Before API 26 there are no channels, so the builder is created without a channel ID
            // and the same fields are set.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setColor(Touch.getDefaultContext().getResources().getColor(R.color.headsupmain))
                    .setContentTitle(title)
                    .setContentText(notificationUser)
                    .setTicker(notificationText)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(largeIcon != null ? toCircleBitmap(largeIcon) : null)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setAutoCancel(true);
            sendNotification(builder, isMessage, url, notificationUser, profileImage, notificationText);
        }
    }

    @Nullable
    private Element fetchMessageLink(String url) {

        Element link = null;
        try {
            String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com/");
            Validate.notNull(cookie, "Cookie value must not be null");
            Document doc = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (BB10; Kbd) AppleWebKit/537.10+ (KHTML, like Gecko) Version/10.1.0.4633 Mobile Safari/537.10+")
                    .timeout(10000).header("Cookie", cookie).get();

            link = doc.select("a.touchable.primary")
                    .first();

        } catch (IllegalArgumentException e) {
            if (!loginWarned) {
                rescheduleReceiver();
                loginWarned = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return link;
    }

    /**
     * Makes at most one fetch: a null link breaks out of the loop, and a non-null link ends the
     * loop condition after it is processed.
     */
    private void syncMessages() {
        Cleaner.clean();
        Element link = null;
        int trys = 0;

        while(trys < 3 && link == null) {
            trys++;
            Log.i("Simple Message Sync", "stating... " + trys);
            link = fetchMessageLink("https://m.facebook.com/messages?soft=messages");

            if (link == null)
                break;

            try {
                // The sender name becomes the notification title, and the preview line becomes the
                // content text shown under it.
                String messageFrom = link.select("div.title.thread-title.mfsl.fcb").text();
                String notificationUser = link.select("div.oneLine.preview.mfss.fcg").text();
                String raw = link.select("div.time.r.nowrap.mfss.fcl").text();
                String notificationText = link.text().replace(raw, "");
                String notificationInfo = link.select(".img").attr("style");

                // The row's href is appended to the site root, and sendNotification uses the
                // result as the tap target.
                String url = "https://m.facebook.com/" + link.attr("href");
                // Compared against last_message so that the same conversation preview is not
                // announced again on the next poll.
                if (!preferences.getString("last_message", "").equals(notificationText)) {
                        showNotification(notificationUser, messageFrom, notificationText, url, true, notificationInfo);
                    }
                preferences.edit().putString("last_message", notificationText).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the general notification, which sendNotification posts under ID 0.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);
    }

    /**
     * Called on the first missing-cookie failure so that TouchReceiver.cancelAlarm runs for this
     * context.
     */
    private void rescheduleReceiver() {
        TouchReceiver.cancelAlarm(this, false);
    }

    /**
     * The notificationInfo parameter receives the profile style string from showNotification and
     * is forwarded to the ticker services as their url extra.
     */
    public void sendNotification(NotificationCompat.Builder builder, boolean isMessage, String url, String notificationUser, String notificationInfo, String notificationText) {
        String ringtone = isMessage ? "ringtone_msg" : "ringtone";
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Messages use the ringtone_msg preference and notifications use ringtone; when the chosen
        // key is unset, the system default notification sound is used.
        Uri alarmSound = Uri.parse(preferences.getString(ringtone,
                "content://settings/system/notification_sound"));
        builder.setSound(alarmSound);

        if (preferences.getBoolean("vibrate", false)) {
            // The pattern {500, 500} waits 500 ms and then vibrates for 500 ms. The pattern {0}
            // has no on-segment, so the device does not vibrate.
            builder.setVibrate(new long[] {500, 500});
        } else {
            builder.setVibrate(new long[] {0});
        }

        if (preferences.getBoolean("led_light", false)) {
            Resources specResources = getResources();
            Resources system = Resources.getSystem();
            // The LED on and off durations come from the framework's integer resources, looked up
            // by name in the android package and read through this app's Resources.
            int defaultLedOn = specResources.getInteger(system
                    .getIdentifier("config_defaultNotificationLedOn", "integer", "android"));
            int defaultLedOff = specResources.getInteger(system
                    .getIdentifier("config_defaultNotificationLedOff", "integer", "android"));
            builder.setLights(Color.CYAN, defaultLedOn, defaultLedOff);
        }

        if (isMessage) {
            Intent intent = new Intent(this, FutureActivity.class);
            intent.putExtra("start_url", url);
            intent.putExtra("message", "1");
            // Message taps use request code 1 and all other intents here use 0. With
            // FLAG_CANCEL_CURRENT, each new PendingIntent replaces any earlier one that has the
            // same code and intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
            // When the ticker is on, the Answer action opens FloatingActivity only if
            // isContextUnlocked returns true; otherwise the notification has no Answer action.
            if (preferences.getBoolean("ticker_activated", false)) {


                if(DonateActivity.isContextUnlocked(Touch.getContext())) {
                    Intent floater = new Intent(this, FloatingActivity.class);
                    floater.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    floater.putExtra("notifications", "https://m.facebook.com/messages/");
                    PendingIntent flap = PendingIntent.getActivity(getApplicationContext(), 0, floater, PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.addAction(0, getResources().getString(R.string.answer), flap);
                }
            } else {
                Intent answer = new Intent(this, FutureActivity.class);
                answer.setData(Uri.parse(url));
                answer.putExtra("message", "1");
                PendingIntent answerIntent = PendingIntent.getActivity(getApplicationContext(), 0, answer, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(0, getResources().getString(R.string.answer), answerIntent);
            }
        } else {
            Intent intent = new Intent(this, FutureActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("message", "1");
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (isMessage) {
            // When the ticker service is started, the notification is lowered to low priority;
            // with the ticker off, it gets high priority. If the ticker is on but the context is
            // not unlocked, the builder's priority is left unchanged.
            if (preferences.getBoolean("ticker_activated", false)) {
                if(DonateActivity.isContextUnlocked(Touch.getContext())) {
                    Intent tick = new Intent(this, MessageTicker.class);
                    tick.putExtra(TickerUtils.extraMessageKey, notificationUser);
                    tick.putExtra("url", notificationInfo);
                    startService(tick);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.setPriority(Notification.PRIORITY_LOW);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.setPriority(Notification.PRIORITY_HIGH);
            }

            // Records a count of "1" as a string each time, not an incremented total, before the
            // message notification is posted under ID 1.
            preferences.edit().putString("messagecount", "1").apply();
            manager.notify(1, builder.build());

        } else {
            if (preferences.getBoolean("ticker_anytime", false)) {
                if(DonateActivity.isContextUnlocked(Touch.getContext())) {
                    Intent tick = new Intent(this, MainTicker.class);
                    tick.putExtra(TickerUtils.extraMessageKey, notificationText);
                    tick.putExtra("url", notificationInfo);
                    startService(tick);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.setPriority(Notification.PRIORITY_LOW);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.setPriority(Notification.PRIORITY_HIGH);
            }

            // Same pattern for notifications: notificationcount is set to "1" and the notification
            // is posted under ID 0, replacing any earlier one.
            preferences.edit().putString("notificationcount", "1").apply();
            manager.notify(0, builder.build());
        }
    }

    public TouchService() {
        // The string names the worker thread that IntentService creates for onHandleIntent.
        super("TouchService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onHandleIntent(Intent i) {

        // Check Messages
        if (preferences.getBoolean("messages_activated", false) &&
                !preferences.getBoolean("enable_quiet", false)) {
            syncMessages();
        } else if (preferences.getBoolean("messages_activated", false) &&
                !preferences.getBoolean("enable_quiet", false)) {
            syncMessages();
        } else if (preferences.getBoolean("messages_activated", false) &&
                preferences.getBoolean("enable_quiet", false)) {
            Log.i("Notifications", "Quiet hours don't notify");
        }

        // Check Notifications
        if (preferences.getBoolean("notifications_activated", false) &&
                !preferences.getBoolean("enable_quiet", false)) {
            syncNotifications();
        } else if (preferences.getBoolean("notifications_activated", false) &&
                !preferences.getBoolean("enable_quiet", false)) {
            syncNotifications();
        } else if (preferences.getBoolean("notifications_activated", false) &&
                preferences.getBoolean("enable_quiet", false)) {
            Log.i("Notifications", "Quiet hours don't notify");
        }
    }

}
