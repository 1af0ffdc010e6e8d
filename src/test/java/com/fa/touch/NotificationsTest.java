/*
 * Runs the notification services against a local Site server that answers fixed pages, an image
 * and an RSS feed by URL, and checks what they post through the notification manager's shadow.
 * poll drives TouchService one intent at a time, with AsyncTasks made synchronous so each poll
 * finishes before the assertions. The older MainNotifications, MessageNotifications and
 * FriendshipNotifications run on timers advanced through the main looper. Receivers are called
 * directly with a boot intent, and tickers, alarms and push messages are checked through their
 * shadows. The server is shared by all tests, started lazily in setUp and stopped once after the
 * class.
 */
package com.fa.touch;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fa.touch.activity.FloatingActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.services.FriendshipNotifications;
import com.fa.touch.services.FriendshipReceiver;
import com.fa.touch.services.MainNotifications;
import com.fa.touch.services.MainReceiver;
import com.fa.touch.services.MainTicker;
import com.fa.touch.services.MessageNotifications;
import com.fa.touch.services.MessageReceiver;
import com.fa.touch.services.TouchInstanceIdService;
import com.fa.touch.services.TouchInstanceService;
import com.fa.touch.services.TouchReceiver;
import com.fa.touch.services.TouchService;
import com.fa.touch.services.UniversalTickerReceiver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import site.Site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The polling service, its alarm, tickers, push messages and the older notification services, against the
 * site stand-in. The JDK's own TLS talks to the stand-in, so Robolectric's Conscrypt provider is left out.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The style holds the sender's picture; the ticker test expects this exact string back as the
     * ticker's "url" extra, while the notification's picture is fetched from pic.png.
     */
    private static final String PICTURE = "background:#d8dce6 url('https\\3a //m.facebook.com/pic.png') no-repeat";
    /**
     * Shared by all tests in the class: started by the first setUp and stopped by stopSite.
     */
    private static Site site;
    /**
     * Kept so a test that removes the image can put the same bytes back.
     */
    private static byte[] picture;
    private Application app;
    /**
     * Records posted notifications by id; the tests read ids 0 to 3 and 100.
     */
    private ShadowNotificationManager notifications;

    // Started from the first test, once Robolectric has set the test's security providers.
    private static void startSite() throws Exception {
        site = Site.start();
        // An 8 by 8 black image encoded as PNG gives the notification a picture that decodes.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        picture = png.toByteArray();
        site.put("https://m.facebook.com/pic.png", "image/png", picture);
        // One notification entry: link, sender picture, sender name "Anna", the text and its age.
        site.put("https://m.facebook.com/notifications.php", "<a class='touchable' href='/n/1'>"
                + "<i class='img l profpic' style=\"" + PICTURE + "\"></i><div class='c'>Anna</div>"
                + " liked your photo<span class='mfss fcg'>2 min</span></a>");
        // One message thread from "Bob" with its preview, read by the message notification.
        site.put("https://m.facebook.com/messages?soft=messages", "<a class='touchable primary' href='messages/read/?tid=7'>"
                + "<i class='img' style=\"" + PICTURE + "\"></i><div class='title thread-title mfsl fcb'>Bob</div>"
                + "<div class='oneLine preview mfss fcg'>See you</div><div class='time r nowrap mfss fcl'>now</div></a>");
        // The home page counters: 2 in the messages jewel and 1 in the requests jewel, which the
        // older services turn into count notifications.
        String jewels = "<div id='viewport'><div id='page'><div class='_129-'>"
                + "<a id='messages_jewel'><span class='_59tg'>2</span></a>"
                + "<a id='requests_jewel'><span class='_59tg'>1</span></a></div></div></div>";
        site.put("https://m.facebook.com/", jewels);
        // A desktop notifications page that only links to the RSS feed; the relative link resolves
        // on the www host registered next.
        site.put("https://facebook.com/notifications", "<div class='_li'><div id='globalContainer'><div class='fwn'>"
                + "<a href='/feeds/notifications.php?id=1&amp;format=rss20'>RSS</a></div></div></div>");
        // Two feed items; the first, "Carl commented", is the one MainNotifications must post.
        site.put("https://www.facebook.com/feeds/notifications.php?id=1&format=rss20", "text/xml",
                ("<rss version='2.0'><channel><title>Notifications</title>"
                        + "<item><title>Carl commented</title><link>https://m.facebook.com/c</link>"
                        + "<description>Nice</description><pubDate>Mon, 07 Dec 2026 10:00:00 +0000</pubDate></item>"
                        + "<item><title>Older</title><pubDate>Sun, 06 Dec 2026 10:00:00 +0000</pubDate></item>"
                        + "</channel></rss>").getBytes("UTF-8"));
    }

    @AfterClass
    public static void stopSite() {
        // Runs once after all tests, since the server is static.
        site.stop();
    }

    @Before
    public void setUp() throws Exception {
        // A null field means no test in this class has run yet.
        if (site == null) {
            startSite();
        }
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The WebView's session, as after signing in, and the device's notification sound as chosen in the settings.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=1");
        CookieManager.getInstance().setCookie("https://mobile.facebook.com", "c_user=1");
        // The sound preference points at the system default URI, and the media player shadow is
        // given info for that source so the notification sound can be prepared.
        Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringtone", sound.toString()).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        // AsyncTasks run at once on the calling thread, so a poll's fetches and posts finish
        // before poll returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void prefs(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    private void poll() {
        // Runs one TouchService intent synchronously, as the alarm's PendingIntent would start it.
        Robolectric.buildIntentService(TouchService.class, new Intent(app, TouchService.class)).create().handleIntent();
    }

    private static Intent saved(android.app.PendingIntent pendingIntent) {
        // The intent a PendingIntent was built from, used to check which screen or service it
        // opens.
        return shadowOf(pendingIntent).getSavedIntent();
    }

    @Test
    public void pollPostsNotificationWithSenderOnceAndNothingInQuietHours() {
        prefs("notifications_activated", true);
        prefs("messages_activated", true);
        // Quiet hours suppress the poll's notifications even with both kinds enabled.
        prefs("enable_quiet", true);
        poll();
        assertEquals(0, notifications.size());

        prefs("messages_activated", false);
        prefs("enable_quiet", false);
        poll();
        // The request for the notifications page carried the WebView's session cookie.
        assertEquals("c_user=1", site.cookie("https://m.facebook.com/notifications.php"));
        // The regular notification is posted under id 0, titled "Touch" with the sender as text.
        Notification n = notifications.getNotification(0);
        assertEquals("Touch", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Anna", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("liked your photo"));
        assertNotNull(n.getLargeIcon());
        // From API 26 the channel carries the sound.
        assertEquals("touch_notifications", n.getChannelId());
        // A tap opens the feed with the notifications page as its data URI, which the feed loads.
        assertEquals(FutureActivity.class.getName(), saved(n.contentIntent).getComponent().getClassName());
        assertEquals("https://m.facebook.com/notifications.php", saved(n.contentIntent).getDataString());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelling, a second poll sees the same entry and posts nothing, so an item is
        // notified once.
        poll();
        assertEquals(0, notifications.size());
    }

    @Test
    public void pollPostsNotificationWhosePictureFails() {
        // With the picture missing the notification still posts; the image is put back before the
        // assertion, so a failure here does not leave it missing for later tests.
        site.remove("https://m.facebook.com/pic.png");
        prefs("notifications_activated", true);
        poll();
        site.put("https://m.facebook.com/pic.png", "image/png", picture);
        assertEquals("Anna", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void messageNotificationAnswerFollowsTickerAndPurchase() {
        prefs("messages_activated", true);
        prefs("ticker_activated", true);
        prefs("haspaidplus", true);
        poll();
        // Message notifications use id 1, titled by sender, with the preview as text and the
        // thread as "start_url".
        Notification n = notifications.getNotification(1);
        assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See you", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("https://m.facebook.com/messages/read/?tid=7", saved(n.contentIntent).getStringExtra("start_url"));
        // With the ticker on and the purchase made, the Answer action opens FloatingActivity on
        // the messages page.
        assertEquals("Answer", n.actions[0].title);
        Intent answer = saved(n.actions[0].actionIntent);
        assertEquals(FloatingActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("https://m.facebook.com/messages/", answer.getStringExtra("notifications"));

        prefs("ticker_activated", false);
        // Removing "last_message" lets the same thread count as new, so the next poll posts again;
        // with the ticker off, Answer opens the feed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("last_message").commit();
        poll();
        answer = saved(notifications.getNotification(1).actions[0].actionIntent);
        assertEquals(FutureActivity.class.getName(), answer.getComponent().getClassName());
    }

    @Test
    public void tickerStartsWithTextAndShowsItForAFewSeconds() {
        prefs("notifications_activated", true);
        prefs("ticker_anytime", true);
        prefs("haspaidplus", true);
        poll();
        // With "ticker_anytime" and the purchase, the poll starts MainTicker with the big text and
        // the picture style.
        Intent tick = shadowOf(app).getNextStartedService();
        assertEquals(MainTicker.class.getName(), tick.getComponent().getClassName());
        assertEquals(notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(),
                tick.getStringExtra("ticker_message"));
        assertEquals(PICTURE, tick.getStringExtra("url"));

        // Overlay permission is granted so the ticker can add its view to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        // startCommand(0, 1) delivers the tick intent with no flags and start id 1.
        MainTicker ticker = Robolectric.buildService(MainTicker.class, tick).create().startCommand(0, 1).get();
        WindowManager windows = (WindowManager) ticker.getSystemService(Context.WINDOW_SERVICE);
        View shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
        assertEquals(tick.getStringExtra("ticker_message"), ((TextView) shown.findViewById(R.id.ticker_text)).getText().toString());
        // Five seconds of looper time lets the ticker remove its view and stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());
        assertTrue(shadowOf(ticker).isStoppedBySelf());
    }

    @Test
    public void receiverSetsAlarmWhenOnAndOnlineElseCancels() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The interval is stored as a string of milliseconds; "60000" gives a one-minute repeat.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("interval_pref", "60000").commit();
        prefs("notifications_activated", true);
        // A boot with notifications on and a network sets a repeating alarm whose operation starts
        // TouchService.
        new TouchReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(TouchService.class.getName(), saved(alarm.operation).getComponent().getClassName());

        // With no active network the same boot intent cancels the alarm.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new TouchReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void universalNotificationShownAndCancelled() {
        prefs("ticker_universal", true);
        // Without the purchase the universal notification is not shown.
        new UniversalTickerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, notifications.size());

        prefs("haspaidplus", true);
        new UniversalTickerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Once paid it is posted as id 100 with FLAG_ONGOING_EVENT, and its tap opens
        // FloatingActivity on the messages page.
        Notification n = notifications.getNotification(100);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent open = saved(n.contentIntent);
        FloatingActivity floating = Robolectric.buildActivity(FloatingActivity.class, open).setup().get();
        WebView web = floating.findViewById(R.id.floating_webview);
        assertEquals("https://m.facebook.com/messages/", shadowOf(web).getLastLoadedUrl());

        UniversalTickerReceiver.cancelUniversalNotification(app);
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushMessagePostsBodyWhenNewsOnAndTokenRefreshIsLogged() {
        TouchInstanceService push = Robolectric.buildService(TouchInstanceService.class).create().get();
        // A push with a notification body posts it under id 3 while "news_activated" is unset, so
        // unset counts as on.
        push.onMessageReceived(new RemoteMessage("news", new RemoteMessage.Notification("Version 2 is out")));
        assertEquals("Version 2 is out", notifications.getNotification(3).extras.getString(Notification.EXTRA_TEXT));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A message without a notification part posts nothing, and with news off a full one posts
        // nothing either.
        push.onMessageReceived(new RemoteMessage("news", null));
        prefs("news_activated", false);
        push.onMessageReceived(new RemoteMessage("news", new RemoteMessage.Notification("Again")));
        assertEquals(0, notifications.size());

        Robolectric.buildService(TouchInstanceIdService.class).create().get().onTokenRefresh();
        // The refresh logs the current token under this tag; get(0) reads the first entry.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("FirebaseIIDService").get(0).msg);
    }

    @Test
    public void mainNotificationsNotifiesNewestFeedItemOnceUntilStopped() {
        ServiceController<MainNotifications> main = Robolectric.buildService(MainNotifications.class).create();
        // Four seconds lets the service's first timed check fetch the desktop page, follow its RSS
        // link and post the first item under id 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Carl commented", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Across 120 more seconds the same item is not posted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(0, notifications.size());

        // Destroying the service stops its timer, so even with "last_saved_notif" cleared no later
        // check posts.
        main.destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("last_saved_notif").commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(0, notifications.size());
    }

    @Test
    public void olderServicesNotifyCountsOfMessagesAndFriendRequestsOnceEach() {
        Robolectric.buildService(MessageNotifications.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Messages post under id 1 and friend requests under id 2, each with the count from the
        // home page jewels and with the session cookie sent.
        assertEquals("You have 2 new messages", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("c_user=1", site.cookie("https://m.facebook.com/"));

        Robolectric.buildService(FriendshipNotifications.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("You have 1 friend request", notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("c_user=1", site.cookie("https://m.facebook.com/"));
        assertEquals(2, notifications.size());

        // Unchanged counts are not notified again; signed out, the polls go on without a session.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // 130 seconds lets the services poll again while the counts are unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        CookieManager.getInstance().removeAllCookies(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(0, notifications.size());
    }

    @Test
    public void receiversStartOlderServicesWhenTheirPreferenceIsOn() {
        // With every preference off, MainReceiver starts nothing.
        new MainReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        prefs("notifications_activated", true);
        prefs("messages_activated", true);
        prefs("friendship_activated", true);
        new MainReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new MessageReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new FriendshipReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService returns services in start order, so each receiver's service is
        // checked in turn.
        assertEquals(MainNotifications.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MessageNotifications.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(FriendshipNotifications.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
