/*
 * One browser tab inside FocusedBrowsingActivity: a WebView with an address field, a load button
 * and pull-to-refresh. The host's getStartUrl decides what loads in onCreateView and again in
 * onResume, and onResume also loads a pending "focused_website" value once and resets it to
 * "empty". Each received page title stores the title and address under the tabone preference keys,
 * animates the address field to the new address and adds a history row through a short-lived
 * SavedDatabaseHelper. Page start and finish turn the host's shimmer on and off and end the
 * refresh spinner, and the privacy options apply only to users who have donated.
 */
package com.fa.focused.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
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

public class TabOneFragment extends Fragment implements ObservableScrollViewCallbacks {

    private ObservableWebView webView;
    private EditText urlInput;
    private TextView loadButton;
    /**
     * Each title that changes the address replaces this reference with a new timer, and the
     * earlier one is left running.
     */
    private CountDownTimer timer;
    private SwipeRefreshLayout swipeRefresh;

    // Shared Preferences
    private SharedPreferences preferences;

    /**
     * Reassigned on every saveHistory call, which opens the database, adds one history row and
     * closes it again, so nothing stays open between titles.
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

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Scrolling up hides both controls; scrolling down brings back only the address field, and
        // only when the start value is "empty".
        if (scrollState == ScrollState.UP) {
            urlInput.setVisibility(View.GONE);
            loadButton.setVisibility(View.GONE);
        } else if (scrollState == ScrollState.DOWN) {
            // Assumes the host is FocusedBrowsingActivity; any other host throws
            // ClassCastException here.
            String startUrl = ((FocusedBrowsingActivity) getActivity()).getStartUrl();
            if (startUrl != null && startUrl.equals("empty")) {
                urlInput.setVisibility(View.VISIBLE);
            }
        } else if (scrollState == ScrollState.STOP) {

        }
    }

    /**
     * Takes no arguments; the tab reads its start value from the host and its settings from
     * preferences.
     */
    public static TabOneFragment newInstance() {
        return new TabOneFragment();
    }

    /**
     * Built with the fragment, before any view exists, so its callbacks can reach swipeRefresh
     * only once onCreateView has set it.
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
        // JavaScript and file access are on, but from API 16 a page loaded from a file URL may not
        // read other files or any other origin.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // "empty" means there is no start address: show the input and load homepage_one, with
        // http:// added when it has no scheme, if set. "homepage" is loaded by onResume. Any other
        // value is loaded directly, and null loads nothing.
        String startUrl = ((FocusedBrowsingActivity) getActivity()).getStartUrl();
        if (startUrl != null) {
            if (startUrl.equals("empty")) {
                urlInput.setVisibility(View.VISIBLE);
                loadButton.setVisibility(View.GONE);

                // Check Homepage
                if (!(preferences.getString("homepage_one", "").equals(""))) {
                    String homepage = preferences.getString("homepage_one", "");
                    webView.loadUrl(homepage.startsWith("http://") || homepage.startsWith("https://") ? homepage : "http://" + homepage);
                }

            } else if (!startUrl.equals("homepage")) {
                webView.loadUrl(startUrl);
            }
        }

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = urlInput.getText().toString();
                webView.loadUrl(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
            }
        });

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

                // Returning true for both Enter actions keeps the field from treating Enter as
                // input.
                return result;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(final WebView view, String title) {
                // Runs for each title a page reports, so one page can store its title and add
                // history more than once.
                super.onReceivedTitle(view, title);

                // Update Shared Preferences
                preferences.edit().putString("focused_tabone_title", webView.getTitle()).commit();
                // Two separate commits, each written at once; the title key is stored first.
                preferences.edit().putString("focused_tabone_url", webView.getUrl()).commit();

                // The field is animated only when the page address differs from its text; for
                // example, after Enter the text and the loaded address may match and nothing
                // moves.
                if (!view.getUrl().equals(urlInput.getText().toString())) {
                    // Timeline: a 100 ms wait, then a 600 ms fade-out, then the fade-in starts and
                    // the text is set at about 700 ms.
                    timer = new CountDownTimer(100, 20) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Any exception from the animation or the view update is caught and
                            // dropped.
                            try {
                                YoYo.with(Techniques.FadeOut).duration(600).playOn(urlInput);
                                new CountDownTimer(600, 20) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        try {
                                            YoYo.with(Techniques.FadeIn).duration(600).playOn(urlInput);
                                            // The address is read when this runs, so it shows
                                            // where the page is by then, not where it was when the
                                            // title came.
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

                // Only key-down is handled: Back goes back in the page history when it can, and
                // otherwise false is returned so the activity handles Back.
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

        // Disable Images Option
        if (preferences.getBoolean("disable_images", false) && DonateActivity.hasDonated(getActivity())) {
            webView.getSettings().setLoadsImagesAutomatically(false);
            webView.getSettings().setBlockNetworkImage(true);
        }

        // Disable Cookies Option
        if (preferences.getBoolean("disable_cookies", false) && DonateActivity.hasDonated(getActivity())) {
            // The sync manager is created before CookieManager is used; the setting applies to the
            // app's single CookieManager, so it also reaches the other tabs' WebViews.
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().setAcceptCookie(false);
        }

        // Disable Form Data Option & Disable Passwords Option
        if (preferences.getBoolean("disable_forms", false) && DonateActivity.hasDonated(getActivity())) {
            // Form data and passwords are no longer saved, and like the two options above this
            // needs both the preference and a donation.
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
        }

        // Swipe Refresh Layout
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops in onPageFinished once the reload ends.
                webView.reload();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // "empty" is the default and means nothing is pending; otherwise the value from
        // SavedActivity is loaded as it is and reset, so it loads only once.
        if (!preferences.getString("focused_website", "empty").equals("empty")) {
            webView.loadUrl(preferences.getString("focused_website", "empty"));
            preferences.edit().putString("focused_website", "empty").commit();
        }

        // Set URL
        String startUrl = ((FocusedBrowsingActivity) getActivity()).getStartUrl();
        // Runs on every resume, so "homepage" reloads homepage_one each time the tab comes back.
        if (startUrl != null) {
            if (startUrl.equals("empty")) {
                urlInput.setVisibility(View.VISIBLE);
                loadButton.setVisibility(View.GONE);
            } else if (startUrl.equals("homepage")) {
                urlInput.setVisibility(View.VISIBLE);
                loadButton.setVisibility(View.GONE);

                // Check Homepage
                String homepage = preferences.getString("homepage_one", "");
                if (!homepage.equals("")) {
                    if (!homepage.startsWith("http://") && !homepage.startsWith("https://")) {
                        webView.loadUrl("http://" + homepage);
                    } else {
                        webView.loadUrl(preferences.getString("homepage_one", ""));
                    }
                }
            } else {
                // Any other start value is loaded on this resume, and then the "websearch" extra
                // and the link address are removed from the host intent.
                webView.loadUrl(startUrl);
                getActivity().getIntent().removeExtra("websearch");
                getActivity().getIntent().setData(null);
            }
        }

        // Set URL Edittext Color
        urlInput.getBackground().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP);
    }
}
