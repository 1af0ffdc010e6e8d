package com.fa.touch.future.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.fa.touch.future.fragment.FeedFragment;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;

/**
 * The main screen: the feed (FeedFragment) with a toolbar over it, which carries the fragment's
 * menu and the search view. Notification taps start it again with a URL to show (singleTop).
 */
public class FutureActivity extends PinCompatActivity {

    /**
     * The messages page, opened for "message"="1" when no URL is given.
     */
    private static final String MESSAGES_URL = "https://m.facebook.com/messages/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The fragment looks up R.id.search_view in this layout when it creates its view.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.feed_container, FeedFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tap reaches the running screen here; its URL replaces the page shown.
        setIntent(intent);
        String url = getLaunchUrl(this);
        WebView webView = (WebView) findViewById(R.id.TabWebView);
        if (url != null && webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * The URL this screen was started with: the "start_url" extra, else the intent's data. With
     * "message"="1" and neither of them, the messages page. Null when there is none.
     */
    public static String getLaunchUrl(Activity activity) {
        Intent intent = activity.getIntent();
        String url = intent.getStringExtra("start_url");
        if (url == null) {
            url = intent.getDataString();
        }
        if (url == null && "1".equals(intent.getStringExtra("message"))) {
            url = MESSAGES_URL;
        }
        return url;
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) Touch.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean getPremium() {
        return DonateActivity.isActivityUnlocked(this);
    }

    /**
     * The feed was scrolled up: the bars make room for the page.
     */
    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * The feed was scrolled down: the bars come back.
     */
    public void showActionBar() {
        getSupportActionBar().show();
    }
}
