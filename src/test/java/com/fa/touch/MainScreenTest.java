package com.fa.touch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fa.touch.activity.TabNavigationActivity;
import com.fa.touch.activity.UploadMediaActivity;
import com.fa.touch.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the main screen's feed, its menu, search, posting, link routing and the site's pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static WebView webView(Activity activity, int id) {
        return (WebView) activity.findViewById(id);
    }

    private static String loaded(Activity activity, int id) {
        return shadowOf(webView(activity, id)).getLastLoadedUrl();
    }

    @Test
    public void uploadScreenLoadsTheSiteAndHandsThePickedFileToThePage() throws Exception {
        UploadMediaActivity activity = Robolectric.buildActivity(UploadMediaActivity.class).setup().get();
        WebView web = webView(activity, R.id.uploadmedia_webview);
        assertEquals("https://m.facebook.com", shadowOf(web).getLastLoadedUrl());

        final Uri[] received = new Uri[1];
        ValueCallback<Uri> callback = new ValueCallback<Uri>() {
            public void onReceiveValue(Uri value) {
                received[0] = value;
            }
        };
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Method chooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
        chooser.setAccessible(true);
        chooser.invoke(chrome, callback, "image/*");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0]);
    }

    private TabNavigationActivity tabs(String page) {
        Intent intent = new Intent(app, TabNavigationActivity.class).putExtra("page", page);
        return Robolectric.buildActivity(TabNavigationActivity.class, intent).setup().get();
    }

    @Test
    public void sitePagesKeepSiteLinksAndHandOthersToAViewer() {
        TabNavigationActivity tabs = tabs("groups");
        WebView page = webView(tabs, R.id.TabsSettingsWebView);
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.facebook.com/saved/"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/b"));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/b", outside.getDataString());
    }

    @Test
    public void tabNavigationLoadsEachPageAndOnlyWebAddresses() {
        String site = "https://m.facebook.com/";
        String[][] pages = {
                {"profile", site + "profile.php"}, {"groups", site + "groups/"}, {"events", site + "events/"},
                {"trending", site + "search/trending-news/?ref=bookmark&app_id=YOUR_APP_ID"},
                {"pages", site + "pages/launchpoint/?from=pages_nav_discover&ref=bookmarks"},
                {"photos", site + "photos/"}, {"onthisday", site + "onthisday/"}, {"saved", site + "saved/"},
                {"help", site + "help/"}, {"newssettings", site + "feed_preferences/home/"},
                {"settings", site + "settings/"}, {"notifications", site + "settings/sms/"},
                {"licenses", "file:///android_asset/licenses.html"}, {"https://example.org/x", "https://example.org/x"}};
        for (String[] page : pages) {
            assertEquals(page[0], page[1], loaded(tabs(page[0]), R.id.TabsSettingsWebView));
        }
        TabNavigationActivity other = tabs("javascript:alert(1)");
        assertNull(loaded(other, R.id.TabsSettingsWebView));
        assertEquals(app.getString(R.string.tabs_messages), other.getSupportActionBar().getTitle());
    }
}
