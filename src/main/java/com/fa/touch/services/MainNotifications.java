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

import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.R;
import com.fa.touch.Touch;
import com.fa.touch.util.Connectivity;

import java.net.URL;
import java.util.ArrayList;

import net.grandcentrix.tray.TrayAppPreferences;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainNotifications extends Service {

    private TrayAppPreferences trayPreferences;
    private SharedPreferences preferences;
    private int syncInterval;
    private String rssUrl;
    private String count;
    private Handler handler = null;


    private Runnable runnable = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        preferences = getSharedPreferences(getApplicationContext()
                        .getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
        trayPreferences = new TrayAppPreferences(getApplicationContext());
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                if (Connectivity.isConnected(getApplicationContext())) {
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
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void buildNotificationAndIntent(String feedTitle, Boolean test,
                                            String articleUrl) {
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
        testIntent.setData(Uri.parse("https://m.facebook.com/notifications/"));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(testIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        builder.setOngoing(false);

        Notification notification = builder.build();
        Intent in = new Intent(MainNotifications.this, FutureActivity.class);
        in.putExtra("boot_at", "https://m.facebook.com/notifications");
        in.setAction("BOOT_ACTIVITY");
        if (preferences.getBoolean("ticker_anytime", false)) {
            Intent msgIntent = new Intent(MainNotifications.this, MainTicker.class);
            msgIntent.putExtra(TickerUtils.extraMessageKey, feedTitle);
            startService(msgIntent);
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, notification);
    }

    public static void removeNotifications() {
        NotificationManager notificationManager = (NotificationManager) Touch
                .getTouchContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // should allow you to retrieve urls etc. 
    @SuppressWarnings("deprecation")

    private class RssReaderTask extends AsyncTask<String, Void, ArrayList<RssItem>> {

        private static final int RETRY_COUNT = 3;

        @Override
        protected ArrayList<RssItem> doInBackground(String... params) {
            int attempt = 0;
            ArrayList<RssItem> elements = null;
            CookieSyncManager.createInstance(getApplicationContext());
            CookieSyncManager.getInstance().sync();
            String cookies = CookieManager.getInstance().getCookie(
                    "https://m.facebook.com");
            try {
                Document notificationPage = Jsoup
                        .connect("https://facebook.com/notifications")
                        .header("Cookie", cookies).get();
                String urlElement = notificationPage.select("div._li").select("div#globalContainer")
                        .select("div.fwn").select("a:matches(RSS)")
                        .attr("href");
                rssUrl = "https://www.facebook.com" + urlElement;
            } catch (Exception e) {
                e.printStackTrace();
            }

            while (attempt < RETRY_COUNT && elements == null) {
                try {
                    URL url = new URL(rssUrl);
                    RssFeed feed = RssReader.read(url);
                    elements = feed.getRssItems();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                attempt++;

            }
            preferences = getSharedPreferences(getApplicationContext()
                            .getPackageName() + "_preferences",
                    Context.MODE_MULTI_PROCESS);
            trayPreferences = new TrayAppPreferences(
                    getApplicationContext());
            return elements;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(ArrayList<RssItem> elements) {
            String last_test = preferences.getString("last_saved_notif", "null");
            try {
                if (!elements.isEmpty()) {
                    if (!elements.get(0).getPubDate().toString()
                            .equals(last_test)) {
                        buildNotificationAndIntent(elements.get(0).getTitle(), false,
                                elements.get(0).getLink());
                        SharedPreferences.Editor edit = preferences.edit();
                    }
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("last_saved_notif", elements.get(0).getPubDate().toString());
                    edit.apply();
                }
            } catch (NullPointerException e) {
            }
        }

    }

}
