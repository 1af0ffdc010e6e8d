/*
 * Polls the Facebook mobile site in the background for the pending friend-request count and raises
 * a notification when that count changes. onCreate builds a Handler-driven loop: the first poll
 * runs after 4 seconds, and each run starts an RssReaderTask if the device is connected, then
 * reposts itself after the interval read from preferences. The task fetches the page on a
 * background thread using the WebView cookies, compares the parsed count with the last one kept in
 * a field, and calls showNotification when a new count is one or more. onDestroy removes the
 * posted runnable, which stops the loop.
 */
package com.fa.touch.services;

import com.fa.touch.util.TickerUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.fa.touch.util.Connectivity;

import java.io.IOException;
import java.util.ArrayList;

import net.grandcentrix.tray.TrayAppPreferences;

import nl.matshofman.saxrssreader.RssItem;

import org.jsoup.Jsoup;

public class FriendshipNotifications extends Service {

    // Handler that schedules the periodic Facebook poll
    private Handler handler = null;
    /**
     * The runnable reposts itself through this field.
     */
    private Runnable pollRunnable = null;
    /**
     * Opened by the name packageName_preferences, the same file that holds the default shared
     * preferences, in multi-process mode so that values written from another process can be picked
     * up.
     */
    private SharedPreferences prefs;
    /**
     * Holds the pubDate of the last feed item under "last_saved" for onPostExecute.
     */
    private TrayAppPreferences trayPrefs;
    private String feedUrl;
    // The request count of the last poll, which was notified then
    private String count;
    /**
     * Poll period in milliseconds. It is re-read from the string preference "interval_pref" on
     * every run, so a change applies from the next cycle; the default "120000" is two minutes. A
     * non-numeric value makes parseInt throw inside the runnable.
     */
    private int intervalMillis;

    @Override
    public void onCreate() {
        String settingsString = getApplicationContext().getPackageName() + "_preferences";
        prefs = getSharedPreferences(settingsString, MODE_MULTI_PROCESS);
        trayPrefs = new TrayAppPreferences(getApplicationContext());
        handler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                if(Connectivity.isConnected(getApplicationContext())) {
                    // The network request runs in the AsyncTask, off the main thread this handler
                    // runs on; an offline run skips the fetch but still reschedules.
                    new RssReaderTask().execute(feedUrl);
                }
                intervalMillis = Integer.parseInt(prefs.getString("interval_pref", "120000"));
                // Reposting through the field keeps the loop going until onDestroy clears the
                // handler's queue.
                handler.postDelayed(pollRunnable, intervalMillis);
            }
        };
        handler.postDelayed(pollRunnable, 4000);
    }

    private class RssReaderTask extends AsyncTask<String, Void, ArrayList<RssItem>> {
        @Override
        protected ArrayList<RssItem> doInBackground(String... strings) {

            if(false) {
                CookieSyncManager.createInstance(getApplicationContext());
                CookieSyncManager.getInstance().sync();
            }

            // Grabs the amount of friend requests directly from the Facebook mobile website.
            CookieSyncManager.createInstance(getApplicationContext());
            // Flushes the WebView cookie store before the session cookie is read for the request
            // below.
            CookieSyncManager.getInstance().sync();

            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // Sends the WebView's m.facebook.com cookies so the page is fetched as the
                // logged-in user, then narrows the DOM to the requests jewel badge. html() returns
                // the badge text, which is an empty string when no element matches.
                String countText = Jsoup.connect("https://m.facebook.com")
                        .header("Cookie", cookieManager.getCookie("https://m.facebook.com"))
                        .get().select("div#viewport")
                        .select("div#page")
                        .select("div._129-")
                        .select("#requests_jewel")
                        .select("span._59tg").html();
                // An unchanged count returns early, so the same number is not notified twice.
                // Example: polls reading "3", "3", "4" notify for 3, skip the second, then notify
                // for 4.
                if (countText.equals(count)) {
                    return null;
                }
                // The count is stored before parsing, so a later "0" is remembered without a
                // notification. An empty badge is also stored before parseInt throws.
                count = countText;

                // One request uses the singular string and more than one the plural; zero falls
                // through both branches.
                if(Integer.parseInt(countText) == 1) {
                    showNotification(getString(R.string.you_have) + countText + getString(R.string.friend_request), countText, "https://m.facebook.com/?soft=requests");
                }
                else if(Integer.parseInt(countText) > 1) {
                    showNotification(getString(R.string.you_have) + countText + getString(R.string.friend_requests), countText, "https://m.facebook.com/?soft=requests");
                }
            }
            catch (IOException ioException) {
                // Toasts must be shown on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error while syncing", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (NumberFormatException numberFormatException) {
                // No request counter on the page
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<RssItem> rssItems) {
            // Notifies only when the first item's pubDate differs from the value saved under
            // "last_saved", then saves it; a null list throws on isEmpty and is absorbed by the
            // catch below.
            String lastSaved = trayPrefs.getString("last_saved", "null");

            try {
                if (!rssItems.isEmpty()) {
                    if (!rssItems.get(0).getPubDate().toString().equals(lastSaved)) {
                        showNotification(rssItems.get(0).getTitle(), rssItems.get(0).getDescription(), rssItems.get(0).getLink());
                    }
                    trayPrefs.put("last_saved", rssItems.get(0).getPubDate().toString());
                }
            }
            catch (NullPointerException npe) {
                // No result to compare against
            }
        }
    }

    /**
     * Posts with notification id 2, so each call replaces the previous friend-request notification
     * instead of adding another.
     */
    private void showNotification(String text, String parsedNumber, String url) {
        // building notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.ic_stat)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setTicker(text)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);

        String ringtone = prefs.getString("ringtone", "default");
        Uri ringtoneUri = Uri.parse(ringtone);
        final Ringtone sound;
        sound = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
        // The sound is played directly on each call rather than through the builder, so
        // setOnlyAlertOnce does not silence it.
        sound.play();

        // LED heads up
        if (prefs.getBoolean("led_light", false)) {
            // Blue LED, on for 1 ms and off for 1 ms.
            builder.setLights(Color.BLUE, 1, 1);
        }

        // Vibrate
        if (prefs.getBoolean("vibrate", false)) {
            // Vibration pattern: wait 500 ms, then vibrate for 500 ms.
            long[] pattern = {500,500};
            builder.setVibrate(pattern);
        }

        // setPriority only has an effect from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // Pending intent
        Intent pending = new Intent(this, FutureActivity.class);
        String activityUrl = "https://m.facebook.com/friends/center/requests/";
        pending.setData(Uri.parse(activityUrl));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(pending);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
        // contents, so tapping the notification opens FutureActivity on the friend requests URL.
        PendingIntent pend = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pend);

        // Cancellable
        builder.setOngoing(false);
        Notification rssNotification = builder.build();

        Intent notifyBootIntent = new Intent(this, FutureActivity.class);
        notifyBootIntent.putExtra("boot_at", activityUrl);
        notifyBootIntent.setAction("BOOT_ACTIVITY");

        // Start ticker intent
        if(prefs.getBoolean("ticker_anytime", false)) {
            // When "ticker_anytime" is on, the same text is also sent to the FriendshipTicker
            // service.
            Intent tickerIntent = new Intent(this, FriendshipTicker.class);
            tickerIntent.putExtra(TickerUtils.extraMessageKey, text);
            startService(tickerIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2, rssNotification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and restarts the poll loop.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    public static void cancelAllNotifications() {

        NotificationManager notificationManager = (NotificationManager) Touch.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears every notification this app has posted, not only the friend-request one
        // with id 2.
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes all pending posts, including the repeating poll runnable and any
        // queued error toast.
        handler.removeCallbacksAndMessages(null);
    }

}
