/*
 * A second browser tab inside FocusedBrowsingActivity with the same WebView setup as
 * TabOneFragment but no start-address handling: the address field is visible from the start, and
 * only Enter in it loads a page. Received titles are stored under the tabthree preference keys,
 * animate the address field and add a history row. There is no onResume, so neither the pending
 * "focused_website" value nor the homepage is loaded here, and the host's shimmer is driven by
 * page start and finish.
 */
package com.fa.focused.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.donation.DonateActivity;
import com.fa.focused.activity.FocusedBrowsingActivity;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

public class TabThreeFragment extends Fragment implements ObservableScrollViewCallbacks {

    private ObservableWebView webView;
    private EditText urlInput;
    private TextView loadButton;
    private CountDownTimer timer;

    // Shared Preferences
    private SharedPreferences preferences;

    /**
     * Replaced on every saveHistory call, which opens the database, adds one row and closes it.
     */
    private SavedDatabaseHelper databaseHelper;

    // History
    private void saveHistory(String title, String url, Context context) {
        // SavedDatabaseHelper
        databaseHelper = new SavedDatabaseHelper(context);

        // Open database for read/write
        databaseHelper.open();

        // Add History
        databaseHelper.addHistory(title, url);

        // Close database
        databaseHelper.close();
    }

    /**
     * Set in onCreateView; webViewClient's onPageFinished ends its spinner.
     */
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Unlike the first tab, scrolling down always shows the address field again.
        if (scrollState == ScrollState.UP) {
            urlInput.setVisibility(View.GONE);
            loadButton.setVisibility(View.GONE);
        } else if (scrollState == ScrollState.DOWN) {
            urlInput.setVisibility(View.VISIBLE);
        } else if (scrollState == ScrollState.STOP) {

        }
    }

    /**
     * Takes no arguments; all settings come from preferences.
     */
    public static TabThreeFragment newInstance() {
        return new TabThreeFragment();
    }

    /**
     * Built with the fragment, so it must not fire before onCreateView has set swipeRefresh.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The host's shimmer and the spinner are touched only while the view hierarchy is
            // attached to a window.
            if (ViewCompat.isAttachedToWindow(view.getRootView())) {
                swipeRefresh.setRefreshing(false);

                ((FocusedBrowsingActivity) getActivity()).stopShimmer();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (ViewCompat.isAttachedToWindow(view.getRootView())) {
                ((FocusedBrowsingActivity) getActivity()).startShimmer();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);

        // Shared Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // URL Input
        urlInput = (EditText) view.findViewById(R.id.editText);

        // Load Button
        loadButton = (TextView) view.findViewById(R.id.loadButton);

        webView = (ObservableWebView) view.findViewById(R.id.WebViewFull);
        webView.setScrollViewCallbacks(this);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and file access are on, while from API 16 file-URL pages cannot reach other
        // files or origins.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The address field is the only way to start loading, so it is shown from the start.
        urlInput.setVisibility(View.VISIBLE);

        urlInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter is consumed on key-down and key-up, and the page loads on key-down only.
                boolean result = keyCode == KeyEvent.KEYCODE_ENTER;
                if (result && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String url = urlInput.getText().toString();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        webView.loadUrl("http://" + url);
                    } else {
                        webView.loadUrl(url);
                    }
                }

                // Enter is consumed on both key-down and key-up so the field does not act on it.
                return result;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(final WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Update Shared Preferences
                preferences.edit().putString("focused_tabthree_title", webView.getTitle()).commit();
                // Stored separately from the first tab's keys, so each tab keeps its own last
                // title and address.
                preferences.edit().putString("focused_tabthree_url", webView.getUrl()).commit();

                // Timeline: the field waits 100 ms, fades out over 600 ms, then fades in as its
                // text is set at about 700 ms.
                if (!view.getUrl().equals(urlInput.getText().toString())) {
                    timer = new CountDownTimer(100, 20) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            try {
                                YoYo.with(Techniques.FadeOut).duration(600).playOn(urlInput);
                                new CountDownTimer(600, 20) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // Any exception from the animation or the view update is
                                        // caught and dropped.
                                        try {
                                            YoYo.with(Techniques.FadeIn).duration(600).playOn(urlInput);
                                            // The address is read when this runs, not when the
                                            // title arrived.
                                            urlInput.setText(view.getUrl());
                                        } catch (Exception ex) {

                                        }
                                    }
                                }.start();
                            } catch (Exception ex) {
                            }
                        }
                    };
                    timer.start();

                }

                // Save History
                saveHistory(webView.getTitle(), webView.getUrl(), Touch.getContext());
            }
        });

        webView.setWebViewClient(webViewClient);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Back on key-down steps back in the page history; with no history, false lets the
                // activity handle it.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) view;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });

        // Swipe Refresh Layout
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops in onPageFinished when the reload ends.
                webView.reload();
            }
        });

        // Disable Images Option
        if (preferences.getBoolean("disable_images", false) && DonateActivity.hasDonated(getActivity())) {
            webView.getSettings().setLoadsImagesAutomatically(false);
            webView.getSettings().setBlockNetworkImage(true);
        }

        // Disable Cookies Option
        if (preferences.getBoolean("disable_cookies", false) && DonateActivity.hasDonated(getActivity())) {
            CookieSyncManager.createInstance(getActivity());
            // CookieManager is a single shared instance, so this also turns cookies off for the
            // other tabs.
            CookieManager.getInstance().setAcceptCookie(false);
        }

        // Disable Form Data Option & Disable Passwords Option
        if (preferences.getBoolean("disable_forms", false) && DonateActivity.hasDonated(getActivity())) {
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
        }

        return view;
    }
}
