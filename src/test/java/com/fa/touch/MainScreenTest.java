/*
 * Exercises FutureActivity, the main feed screen, and the screens it hands off to, all through
 * Robolectric shadows. Each test builds its screens fresh and reads results from what the shadows
 * recorded: the last URL a WebView loaded, intents started plainly or for result, toasts, menu
 * clicks and scroll state. Preferences committed before a screen is built choose its feed variant,
 * posting route and colours. The shared callback shows what a file chooser hands back to the page,
 * and the tabs helper opens TabNavigationActivity on a named page.
 */
package com.fa.touch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.fa.focused.activity.FocusedBrowsingActivity;
import com.fa.touch.activity.SearchActivity;
import com.fa.touch.activity.TabNavigationActivity;
import com.fa.touch.activity.UploadMediaActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.future.activity.FuturePostingSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's feed, its menu, search, posting, link routing and the site's pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Robolectric creates a new Application for each test, so preferences and recorded intents
     * start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Feed URLs are this prefix plus a sort key, "h_nor" or "h_chr" in the first test.
     */
    private static final String HOME = "https://m.facebook.com/home.php?sk=";

    /**
     * Returns the controller rather than the activity, so tests can send a new intent or run the
     * screen through pause, stop and destroy.
     */
    private ActivityController<FutureActivity> feed(Intent intent) {
        return Robolectric.buildActivity(FutureActivity.class, intent).setup();
    }

    private Intent feedIntent() {
        return new Intent(app, FutureActivity.class);
    }

    private static WebView webView(Activity activity, int id) {
        return (WebView) activity.findViewById(id);
    }

    /**
     * getLastLoadedUrl is null when the WebView was never asked to load anything, which the tab
     * test relies on.
     */
    private static String loaded(Activity activity, int id) {
        return shadowOf(webView(activity, id)).getLastLoadedUrl();
    }

    /**
     * commit writes synchronously, so a screen built right after sees the value.
     */
    private void setPref(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    private void setPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    /**
     * Starts as an empty array rather than null, so assertNull proves that a cancelled chooser
     * delivered null and not nothing at all.
     */
    private Uri[] received = {};
    /**
     * Keeps only the latest value, so each assertion reads the answer to the chooser just closed.
     */
    private final ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
        public void onReceiveValue(Uri[] value) {
            received = value;
        }
    };

    @Test
    public void feedLoadsNewestOrTopStartUrlDataOrMessages() {
        // Without "newsnewest" the feed opens the "h_nor" view; setting it false switches to
        // "h_chr".
        assertEquals(HOME + "h_nor", loaded(feed(feedIntent()).get(), R.id.TabWebView));
        setPref("newsnewest", false);
        assertEquals(HOME + "h_chr", loaded(feed(feedIntent()).get(), R.id.TabWebView));

        String post = "https://m.facebook.com/story.php?id=1";
        // A "start_url" extra or the intent's data URI replaces the feed URL, and a "message"
        // extra opens the messages page.
        assertEquals(post, loaded(feed(feedIntent().putExtra("start_url", post)).get(), R.id.TabWebView));
        assertEquals(post, loaded(feed(feedIntent().setData(Uri.parse(post))).get(), R.id.TabWebView));
        ActivityController<FutureActivity> messages = feed(feedIntent().putExtra("message", "1"));
        assertEquals("https://m.facebook.com/messages/", loaded(messages.get(), R.id.TabWebView));

        // A notification tap reaches the running screen (singleTop) and loads its URL.
        messages.newIntent(feedIntent().setData(Uri.parse(post)).putExtra("message", "1"));
        // The new intent carries both a data URI and the message extra, and the data URI decides
        // what loads.
        assertEquals(post, loaded(messages.get(), R.id.TabWebView));
    }

    @Test
    public void refreshBackToTopAndMessagingFallbacks() throws Exception {
        FutureActivity activity = feed(feedIntent()).get();
        ShadowActivity shadow = shadowOf(activity);
        WebView web = webView(activity, R.id.TabWebView);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer);
        // mListener is private, so reflection fetches the listener and calls onRefresh as a
        // pull-down would; with the menu refresh that makes two reloads.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadow.clickMenuItem(R.id.action_refresh);
        assertEquals(2, shadowOf(web).getReloadInvocations());

        // Scrolling to 400 first means a zero offset afterwards can only come from the back-to-top
        // item.
        web.scrollTo(0, 400);
        shadow.clickMenuItem(R.id.action_backtotop);
        assertEquals(0, web.getScrollY());

        // No messenger app: its store page; no store either: the no_play toast.
        shadow.clickMenuItem(R.id.action_messaging);
        // With no messenger app installed, the menu item opens its store page.
        assertEquals("market://details?id=com.facebook.orca", shadowOf(app).getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // store link fails and the screen shows the no_play toast instead.
        shadowOf(app).checkActivities(true);
        shadow.clickMenuItem(R.id.action_messaging);
        assertEquals(app.getString(R.string.no_play), ShadowToast.getTextOfLatestToast());

        // Registering a launcher activity for the messenger package makes the menu item start it
        // directly; checkActivities(false) turns the resolve check off again first.
        ResolveInfo orca = new ResolveInfo();
        orca.activityInfo = new ActivityInfo();
        orca.activityInfo.packageName = "com.facebook.orca";
        orca.activityInfo.name = "com.facebook.orca.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.facebook.orca"), orca);
        shadowOf(app).checkActivities(false);
        shadow.clickMenuItem(R.id.action_messaging);
        assertEquals("com.facebook.orca", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void searchOpensTheSearchScreenLoadingTheQuery() {
        FutureActivity activity = feed(feedIntent()).get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the toolbar's search item as a tap would, which shows the
        // search view.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        View search = activity.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());

        // The query field is the search view's first child; an IME search action on it starts
        // SearchActivity.
        EditText field = (EditText) ((ViewGroup) search).getChildAt(0);
        field.setText("cats");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());

        // Building SearchActivity from the recorded intent passes the query on, and the screen
        // appends it to the search URL.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        assertEquals("https://m.facebook.com/search/?query=cats", loaded(screen, R.id.search_webview));
    }

    @Test
    public void postingRoutesByNativePosting() {
        // Without "native_posting" the posting selector opens the upload screen.
        Robolectric.buildActivity(FuturePostingSelector.class).setup();
        assertEquals(UploadMediaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FutureActivity activity = feed(feedIntent()).get();
        // Idling the looper lets the click's posted work run; the feed then starts the upload
        // screen for result with "intent" set to "reveal".
        activity.findViewById(R.id.fabbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UploadMediaActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("reveal", upload.getStringExtra("intent"));

        // With "native_posting" on, both the selector and the feed's button open the native
        // posting screen.
        setPref("native_posting", true);
        // Clearing recorded starts keeps the earlier upload intent from being read as the
        // selector's new one.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(FuturePostingSelector.class).setup();
        assertEquals(FutureNativePostingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity = feed(feedIntent()).get();
        activity.findViewById(R.id.fabbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FutureNativePostingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void uploadScreenLoadsTheSiteAndHandsThePickedFileToThePage() throws Exception {
        UploadMediaActivity activity = Robolectric.buildActivity(UploadMediaActivity.class).setup().get();
        WebView web = webView(activity, R.id.uploadmedia_webview);
        assertEquals("https://m.facebook.com", shadowOf(web).getLastLoadedUrl());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // onShowFileChooser answers true and starts a chooser for result, holding the page's
        // callback until the result arrives.
        assertTrue(chrome.onShowFileChooser(web, callback, null));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        Uri picked = Uri.parse("content://media/external/images/1");
        // A RESULT_OK with a data URI reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received);

        chrome.onShowFileChooser(web, callback, null);
        // A cancelled result with no data intent hands null to the callback, so the page learns
        // the chooser was dismissed.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received);
    }

    @Test
    public void feedAnswersACancelledChooserAndStopsItsTimerWithTheScreen() {
        ActivityController<FutureActivity> controller = feed(feedIntent());
        FutureActivity activity = controller.get();
        WebView web = webView(activity, R.id.TabWebView);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received);

        // The go-to-top request stays unhandled once the feed is gone.
        controller.pause().stop().destroy();
        // The later read uses default "0", so the check fails whether the value is changed or
        // removed.
        setPref("gototop_news", "1");
        // Three seconds of looper time would let a still-running timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("gototop_news", "0"));
    }

    @Test
    public void darkThemeAndColoursReachTheScreensWithoutACrash() {
        // The dark theme needs both the purchase flag and "theme" false.
        setPref("haspaidplus", true);
        setPref("theme", false);
        setPref("navigation_color", true);
        // A dark window background: the theme was set before the layout was inflated.
        Activity[] screens = {Robolectric.buildActivity(UploadMediaActivity.class).setup().get(), tabs("groups"),
                Robolectric.buildActivity(SearchActivity.class).setup().get()};
        for (Activity screen : screens) {
            // The cast requires the window background to be a plain colour drawable; any other
            // drawable fails with ClassCastException.
            assertEquals(0xFF303030, ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor());
        }

        // "3a5a97" is the site pages' value for no custom colour.
        setPref("themecustom", true);
        // With a custom colour on, building the tab screen must still set the page's title.
        setPref("themecolor", "3a5a97");
        assertEquals(app.getString(R.string.tabs_groups), tabs("groups").getSupportActionBar().getTitle());
    }

    @Test
    public void siteLinksStayOthersGoToFocusedBrowsing() {
        FutureActivity activity = feed(feedIntent()).get();
        WebView web = webView(activity, R.id.TabWebView);
        // A site link returns false, so the feed's WebView loads it itself and no activity starts.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/groups/"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A link to another host returns true and goes to FocusedBrowsingActivity, with the URL in
        // the "websearch" extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/a"));
        Intent focused = shadowOf(app).getNextStartedActivity();
        assertEquals(FocusedBrowsingActivity.class.getName(), focused.getComponent().getClassName());
        assertEquals("https://example.org/a", focused.getStringExtra("websearch"));
    }

    private TabNavigationActivity tabs(String page) {
        // The "page" extra selects which page TabNavigationActivity loads and how it is titled.
        Intent intent = new Intent(app, TabNavigationActivity.class).putExtra("page", page);
        return Robolectric.buildActivity(TabNavigationActivity.class, intent).setup().get();
    }

    @Test
    public void sitePagesKeepSiteLinksAndHandOthersToAViewer() {
        TabNavigationActivity tabs = tabs("groups");
        WebView page = webView(tabs, R.id.TabsSettingsWebView);
        // Site links stay in the page; other hosts leave as an ACTION_VIEW intent with the URL as
        // its data.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.facebook.com/saved/"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/b"));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/b", outside.getDataString());
    }

    @Test
    public void tabNavigationLoadsEachPageAndOnlyWebAddresses() {
        String site = "https://m.facebook.com/";
        // Each row pairs a "page" key with the URL it must load; the last row shows a full web
        // address loaded as given.
        String[][] pages = {
                {"profile", site + "profile.php"}, {"groups", site + "groups/"}, {"events", site + "events/"},
                {"trending", site + "search/trending-news/?ref=bookmark&app_id=YOUR_APP_ID"},
                {"pages", site + "pages/launchpoint/?from=pages_nav_discover&ref=bookmarks"},
                {"photos", site + "photos/"}, {"onthisday", site + "onthisday/"}, {"saved", site + "saved/"},
                {"help", site + "help/"}, {"newssettings", site + "feed_preferences/home/"},
                {"settings", site + "settings/"}, {"notifications", site + "settings/sms/"},
                {"licenses", "file:///android_asset/licenses.html"}, {"https://example.org/x", "https://example.org/x"}};
        for (String[] page : pages) {
            // page[0] is the assertion message, so a failure names its row.
            assertEquals(page[0], page[1], loaded(tabs(page[0]), R.id.TabsSettingsWebView));
        }
        // A javascript: address is not loaded, the title falls back to the messages string, and
        // the external menu item starts nothing.
        TabNavigationActivity other = tabs("javascript:alert(1)");
        assertNull(loaded(other, R.id.TabsSettingsWebView));
        assertEquals(app.getString(R.string.tabs_messages), other.getSupportActionBar().getTitle());
        shadowOf(other).clickMenuItem(R.id.action_external);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The screen reacts when the finger lifts, so the scroll position is set first and only an
     * ACTION_UP is sent.
     */
    private static void scrollAndLift(WebView web, int y) {
        web.scrollTo(0, y);
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void scrollingUpHidesButtonAndBarsDownShowsThem() {
        FutureActivity activity = feed(feedIntent()).get();
        WebView web = webView(activity, R.id.TabWebView);
        com.github.clans.fab.FloatingActionButton fab =
                (com.github.clans.fab.FloatingActionButton) activity.findViewById(R.id.fabbutton);
        AppCompatActivity screen = activity;

        // Moving from the top to 600 hides the button and the toolbar; moving back to 200 shows
        // both again.
        scrollAndLift(web, 600);
        assertTrue(fab.isHidden());
        assertFalse(screen.getSupportActionBar().isShowing());

        scrollAndLift(web, 200);
        assertFalse(fab.isHidden());
        assertTrue(screen.getSupportActionBar().isShowing());
    }
}
