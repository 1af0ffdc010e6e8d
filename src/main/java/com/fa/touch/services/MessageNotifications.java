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
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.R;
import com.fa.touch.Touch;
import com.fa.touch.util.Connectivity;

import java.io.IOException;
import java.util.ArrayList;

import net.grandcentrix.tray.TrayAppPreferences;

import nl.matshofman.saxrssreader.RssItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MessageNotifications extends Service {

    private int syncInterval;
    private Handler handler = null;
    private Runnable runnable = null;
    private String rssUrl, count;
    // To hold the URL of the rss Feed, notifications uses this

    private TrayAppPreferences trayPreferences;
    private SharedPreferences preferences;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        preferences = getSharedPreferences
                (getApplicationContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        trayPreferences = new TrayAppPreferences(getApplicationContext());

        handler = new Handler();

        runnable = new Runnable() {
            public void run() {
                if (Connectivity.isConnected(getApplicationContext())) {
                    // Wifi or Mobile is connected
                    RssReaderTask task = new RssReaderTask();
                    task.execute(rssUrl);

                }
                syncInterval = Integer.parseInt(preferences.getString("interval_pref", "120000"));
                handler.postDelayed(runnable, syncInterval);
            }

        };

        handler.postDelayed(runnable, 4000);

    }

    @Override
    public void onDestroy() {
        Log.i("Touch Messenger", "Message Sync Stopped");
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void buildNotificationAndIntent(String feedTitle, String new_message, String facebookUrl) {

        int resultCode = 1;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(feedTitle))
                .setSmallIcon(R.drawable.ic_stat)
                .setLargeIcon(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher)).setTicker(feedTitle)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(feedTitle).setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true).setAutoCancel(true);
        Uri alarmSound = Uri.parse(preferences.getString("ringtone",
                "default"));
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                alarmSound);
        ringtone.play();
        if (preferences.getBoolean("led_light", false)) {
            builder.setLights(Color.BLUE, 1, 1);
        }
        if (preferences.getBoolean("vibrate", false)) {
            builder.setVibrate(new long[]{500, 500});
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        Intent testIntent = new Intent(this, FutureActivity.class);
        testIntent.setData(Uri.parse("https://m.facebook.com/messages/"));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(testIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(resultCode,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        builder.setOngoing(false);

        Notification notification = builder.build();
        Intent in = new Intent(MessageNotifications.this, FutureActivity.class);
        in.putExtra("boot_at", "https://m.facebook.com/messages");
        in.setAction("BOOT_ACTIVITY");
        if (preferences.getBoolean("ticker_activated", false)) {
            Intent msgIntent = new Intent(MessageNotifications.this, MessageTicker.class);
            msgIntent.putExtra(TickerUtils.extraMessageKey, feedTitle);
            startService(msgIntent);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(resultCode, notification);

    }

    @SuppressWarnings("deprecation")
    public static void removeNotifications() {
        NotificationManager notificationManager = (NotificationManager) Touch
                .getTouchContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private class RssReaderTask extends AsyncTask<String, Void, ArrayList<RssItem>> {
        private static final int RETRY_COUNT = 3;

        @Override
        protected ArrayList<RssItem> doInBackground(String... params) {
            int attempt = 0;
            if (attempt >= RETRY_COUNT || attempt != 0) {
                CookieSyncManager.createInstance(getApplicationContext());
                CookieSyncManager.getInstance().sync();
            }

            CookieSyncManager.createInstance(getApplicationContext());
            CookieSyncManager.getInstance().sync();
            String COOKIE = CookieManager.getInstance().getCookie("https://m.facebook.com");

            try {
                Document document = Jsoup.connect("https://m.facebook.com")
                        .header("Cookie", COOKIE)
                        .get();
                Elements link = document.select("div#viewport")
                        .select("div#page")
                        .select("div._129-")
                        .select("#messages_jewel")
                        .select("span._59tg");
                String countText = link.html();
                // The same count as at the last poll was notified then
                if (countText.equals(count)) {
                    return null;
                }
                count = countText;
                if (Integer.parseInt(countText) == 1) {
                    buildNotificationAndIntent(getString(R.string.you_have) + countText
                            + getString(R.string.new_message), countText, "http://m.facebook.com/messages");
                } else if (Integer.parseInt(countText) > 1) {
                    buildNotificationAndIntent(getString(R.string.you_have) + countText
                            + getString(R.string.new_messages), countText, "http://m.facebook.com/messages");

                }
            } catch (IOException e) {
            } catch (NumberFormatException e) {
                // no unread message count on the page
            }


            return null;

        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(ArrayList<RssItem> elements) {
            String last_test = trayPreferences.getString("last_saved", "null");

            try {
                if (!elements.isEmpty()) {
                    if (!elements.get(0).getPubDate().toString()
                            .equals(last_test)) {
                        buildNotificationAndIntent(elements.get(0).getTitle(), elements.get(0).getDescription(),
                                elements.get(0).getLink());
                    }
                    trayPreferences.put("last_saved", elements.get(0).getPubDate().toString());

                }
            } catch (NullPointerException e) {
            }
        }

    }

}
