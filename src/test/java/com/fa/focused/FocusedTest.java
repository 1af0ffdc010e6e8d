/*
 * Robolectric tests of the focused browser. Each test builds FocusedBrowsingActivity, or the
 * history or saved list screen, against the test application and its default SharedPreferences. It
 * then checks which Intents get started, which addresses the tab WebViews load, and what the
 * bottom sheet and the paid switches do. The private helpers find a tab fragment's view and
 * WebView, fire the title callback, click bottom-sheet items by their text, register an outside
 * browser and wait for the list screens to reveal.
 */
package com.fa.focused;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fa.focused.activity.FocusedBrowsingActivity;
import com.fa.focused.activity.HistoryActivity;
import com.fa.focused.activity.SavedActivity;
import com.fa.focused.fragment.TabOneFragment;
import com.fa.focused.fragment.TabThreeFragment;
import com.fa.focused.fragment.TabTwoFragment;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.touch.free.R;
import com.fa.touch.future.settings.FutureSettingsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FocusedTest {

    private Application app;
    private SharedPreferences prefs;

    /**
     * Runs before each test; prefs is the store the tests write keys such as browser_selection,
     * homepage_one and haspaidplus into before starting a screen.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Takes the screen through its whole setup lifecycle; a non-null url goes in as a websearch
     * request, while null leaves the intent without extras, which the homepage check relies on.
     */
    private FocusedBrowsingActivity browse(String url) {
        Intent intent = new Intent(app, FocusedBrowsingActivity.class);
        if (url != null) {
            intent.putExtra("type", "websearch").putExtra("websearch", url);
        }
        FocusedBrowsingActivity activity = Robolectric.buildActivity(FocusedBrowsingActivity.class, intent).setup().get();
        // Runs the main looper's queued tasks, so work posted during setup has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the root view of the first attached fragment of the given tab class, and fails the
     * test with an AssertionError when no such fragment is attached.
     */
    private static View page(Activity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    private static WebView webView(Activity activity, Class<? extends Fragment> tab) {
        // Every tab's layout holds its WebView under the same id, so the tab class alone decides
        // which one is returned.
        return (WebView) page(activity, tab).findViewById(R.id.WebViewFull);
    }

    private static String loaded(Activity activity, Class<? extends Fragment> tab) {
        // The shadow records the last address passed to loadUrl; that recorded string is what the
        // tests compare.
        return shadowOf(webView(activity, tab)).getLastLoadedUrl();
    }

    /** The page's title arrives in the first tab. */
    private static void titleArrives(Activity activity) {
        WebView view = webView(activity, TabOneFragment.class);
        // Invokes the WebChromeClient the activity installed, as a finished page would; the
        // history and bottom-sheet tests need this step before their checks.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "A page");
    }

    /**
     * Opens the bottom sheet through R.id.favorize_button, expects it to be the latest dialog and
     * showing, then clicks the view whose text equals title.
     */
    private static void clickSheetItem(Activity activity, String title) {
        activity.findViewById(R.id.favorize_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TextView item = find(sheet.getWindow().getDecorView(), title);
        item.performClick();
        // Idling afterwards lets anything the click posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search through the view tree for a TextView whose text equals text exactly; it
     * returns the first match in child order, or null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Another app can view web pages. */
    private void canViewOutside() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // addIntentFilterForActivity throws NameNotFoundException for an activity the shadow
        // package manager does not know, hence the registration first and the throws clause.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** A list screen after its staged reveal; returns the list. */
    private static ListView revealedList(Activity activity) {
        // Advances the main looper's clock by two seconds so the delayed steps of the reveal run;
        // the assertion then proves the list ended up visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row from the adapter and passes it with its adapter id to performItemClick,
        // which reaches the list's item-click listener as a tap would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void openUrlFollowsBrowserSelection() throws Exception {
        Activity host = browse("http://start.test/");
        // Drops the starts made while setting up the host, so the next getNextStartedActivity sees
        // only what openUrl started.
        shadowOf(app).clearNextStartedActivities();

        // With no browser_selection stored, the address goes to the focused browser unchanged, as
        // a websearch request.
        FocusedBrowsingActivity.openUrl("http://example.org", host);
        Intent focused = shadowOf(app).getNextStartedActivity();
        assertEquals(FocusedBrowsingActivity.class.getName(), focused.getComponent().getClassName());
        assertEquals("websearch", focused.getStringExtra("type"));
        assertEquals("http://example.org", focused.getStringExtra("websearch"));

        prefs.edit().putString("browser_selection", "external").commit();
        canViewOutside();
        FocusedBrowsingActivity.openUrl("example.org", host);
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.org", outside.getDataString());

        FocusedBrowsingActivity.openUrl("", host);
        FocusedBrowsingActivity.openUrl(null, host);
        prefs.edit().remove("browser_selection").commit();
        FocusedBrowsingActivity.openUrl("", host);
        // An empty and a null address with external selected, then an empty one with no selection,
        // all start nothing; one assertNull covers all three calls, because any intent they
        // started would still be queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openUrlInCustomTab() {
        Activity host = browse("http://start.test/");
        shadowOf(app).clearNextStartedActivities();
        prefs.edit().putString("browser_selection", "chrome").commit();

        FocusedBrowsingActivity.openUrl("https://example.org/a", host);

        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.org/a", tab.getDataString());
        // The custom-tabs session extra is what marks this VIEW intent as a Custom Tab; the
        // address is passed untouched.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void browsingLoadsStartAddressHomepageAndTypedAddresses() {
        Activity activity = browse("http://start.test/");
        // The websearch extra loads exactly as given, trailing slash included.
        assertEquals("http://start.test/", loaded(activity, TabOneFragment.class));

        EditText field = (EditText) page(activity, TabOneFragment.class).findViewById(R.id.editText);
        field.setText("one.test");
        page(activity, TabOneFragment.class).findViewById(R.id.loadButton).performClick();
        assertEquals("http://one.test", loaded(activity, TabOneFragment.class));

        EditText second = (EditText) page(activity, TabTwoFragment.class).findViewById(R.id.editText);
        second.setText("two.test");
        // A key-down event alone is enough to trigger the load from the second tab's field.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://two.test", loaded(activity, TabTwoFragment.class));

        // One press of Enter (down and up) loads the page once.
        final int[] loads = new int[1];
        WebView third = webView(activity, TabThreeFragment.class);
        shadowOf(third).performSuccessfulPageLoadClientCallbacks();
        // The counting client replaces the tab's own, so from here on only onPageCommitVisible
        // calls are tallied.
        third.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                loads[0]++;
            }
        });
        EditText thirdField = (EditText) page(activity, TabThreeFragment.class).findViewById(R.id.editText);
        thirdField.setText("http://three.test");
        thirdField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        thirdField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        // Down and up together must give exactly one load; acting on both actions would make the
        // count 2.
        assertEquals(1, loads[0]);

        prefs.edit().putString("homepage_one", "home.test").commit();
        assertEquals("http://home.test", loaded(browse(null), TabOneFragment.class));
        Intent empty = new Intent("com.fa.focused.FocusedBrowsingActivity").setClass(app, FocusedBrowsingActivity.class);
        assertEquals("http://home.test", loaded(Robolectric.buildActivity(FocusedBrowsingActivity.class, empty).setup().get(), TabOneFragment.class));
    }

    @Test
    public void linkToRunningBrowserLoadsItsPage() {
        ActivityController<FocusedBrowsingActivity> browser = Robolectric.buildActivity(FocusedBrowsingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://first.test/"))).setup();
        // A running browser that receives a new VIEW intent through pause, newIntent and resume
        // switches its first tab to the new address.
        browser.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://second.test/"))).resume();
        assertEquals("http://second.test/", loaded(browser.get(), TabOneFragment.class));
    }

    @Test
    public void titledPagesAreRecordedAndHistoryOpensThem() {
        titleArrives(browse("http://history.test/"));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = revealedList(history);
        // The single titled page from titleArrives is the only history row, shown by its address
        // in R.id.name.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("http://history.test/", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Tapping the row reopens the focused browser with the address as its websearch extra.
        clickRow(list, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FocusedBrowsingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://history.test/", open.getStringExtra("websearch"));
    }

    @Test
    public void bottomSheetActsOnTheCurrentTab() throws Exception {
        FocusedBrowsingActivity activity = browse("http://sheet.test/");
        titleArrives(activity);
        shadowOf(app).clearNextStartedActivities();

        clickSheetItem(activity, "Copy link");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://sheet.test/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clickSheetItem(activity, "Share");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Share starts a chooser, and the text intent sits inside it under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://sheet.test/", share.getStringExtra(Intent.EXTRA_TEXT));

        // Open outside needs a handler for http view intents, so the outside browser is registered
        // first.
        canViewOutside();
        clickSheetItem(activity, "Open outside");
        assertEquals("http://sheet.test/", shadowOf(app).getNextStartedActivity().getDataString());

        clickSheetItem(activity, "Save");
        // Save adds exactly one row, checked by opening SavedActivity and waiting for its reveal.
        ListView saved = revealedList(Robolectric.buildActivity(SavedActivity.class).setup().get());
        assertEquals(1, saved.getAdapter().getCount());

        clickSheetItem(activity, "Saved pages");
        assertEquals(SavedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        clickSheetItem(activity, "Settings");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(FutureSettingsDetailsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings opens the shared details screen, with the page extra set to focused.
        assertEquals("focused", settings.getStringExtra("page"));
    }

    @Test
    public void savedScreenListsAndOpensPages() {
        SavedDatabaseHelper database = new SavedDatabaseHelper(app).open();
        // addCountry is given a title and an address; the list shows the title in R.id.code, and a
        // tap opens the address.
        database.addCountry("Saved page", "http://saved.test/");
        database.close();

        ListView list = revealedList(Robolectric.buildActivity(SavedActivity.class).setup().get());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Saved page", ((TextView) row.findViewById(R.id.code)).getText().toString());

        clickRow(list, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FocusedBrowsingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://saved.test/", open.getStringExtra("websearch"));
        // Opening a saved page also stores its address under focused_website.
        assertEquals("http://saved.test/", prefs.getString("focused_website", ""));
    }

    @Test
    public void unpaidGetsRefusedInterstitialAndNoPaidOptions() {
        prefs.edit().putBoolean("disable_images", true).commit();

        Activity activity = browse("http://free.test/");

        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.contains("refused"));
        // Without haspaidplus, disable_images has no effect, and the InterstitialAd tag gets
        // exactly one entry, which contains refused.
        assertFalse(webView(activity, TabOneFragment.class).getSettings().getBlockNetworkImage());
    }

    @Test
    public void paidOptionsApplyWhenPaid() {
        prefs.edit().putBoolean("haspaidplus", true).putBoolean("disable_images", true)
                .putBoolean("disable_cookies", true).putBoolean("disable_forms", true).commit();
        // Cookies are switched on first, so a false acceptCookie afterwards can only come from the
        // screen applying disable_cookies.
        CookieManager.getInstance().setAcceptCookie(true);

        Activity activity = browse("http://paid.test/");

        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        WebView view = webView(activity, TabTwoFragment.class);
        // With haspaidplus, no interstitial entry is logged, network images are blocked in the
        // second tab and cookies are off globally.
        assertTrue(view.getSettings().getBlockNetworkImage());
        assertFalse(CookieManager.getInstance().acceptCookie());
    }
}
