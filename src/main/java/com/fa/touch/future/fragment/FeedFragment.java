/*
 * Shows the feed in an ObservableWebView and restyles it while pages load. ThemeUtils styling and
 * injected CSS assets are applied from the WebViewClient callbacks, and links to other hosts are
 * handed to FocusedBrowsingActivity. The main floating button, bottom sheet and request code 1
 * move the user to a posting screen and back, and request code 2 returns camera or gallery results
 * to the page's file chooser. Scroll callbacks hide and show the action bar and floating buttons.
 * onCreateView must run first because it sets preferences, webView, progressBar, bottomSheet, fab
 * and searchView, which onActivityCreated, the menu callbacks and the WebView callbacks all read.
 */
package com.fa.touch.future.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fa.donation.DonateActivity;
import com.fa.focused.activity.FocusedBrowsingActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.activity.SearchActivity;
import com.fa.touch.future.activity.FutureSignInActivity;
import com.fa.touch.activity.UploadMediaActivity;
import com.fa.touch.services.TouchService;
import com.fa.touch.util.ThemeUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.fabtransitionactivity.SheetLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fragment is its own click listener for the main floating button, its own listener for the
 * end of the sheet's expand animation, and its own scroll callback for the WebView, so all three
 * are wired to this in onCreateView.
 */
public class FeedFragment extends Fragment implements View.OnClickListener, SheetLayout.OnFabAnimationEndListener, ObservableScrollViewCallbacks {
    /**
     * Takes no arguments and sets nothing up; the view, WebView and listeners are all built later
     * in onCreateView.
     */
    public static FeedFragment newInstance() {
        return new FeedFragment();
    }
    /**
     * Set in onShowFileChooser to "file:" plus the temporary photo's absolute path.
     * onActivityResult parses it into a Uri when the chooser returns with no result intent.
     */
    private String cameraImagePath;
    /**
     * Pending callback from the WebView's file chooser. onActivityResult passes it either a
     * one-element Uri array or null and then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback read by the FILE_CHOOSER_RESULT_CODE branch of onActivityResult, which
     * returns at once while this is null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Fallback Uri used by the FILE_CHOOSER_RESULT_CODE branch when the result intent is null.
     */
    private Uri cameraUri = null;
    /**
     * Request code for the chooser started in onShowFileChooser. It differs from 1, the code used
     * for the posting screens, so onActivityResult can tell the two apart.
     */
    private static final int FILE_CHOOSER_RESULT_CODE_LOLLIPOP = 2;
    private static final int FILE_CHOOSER_RESULT_CODE = 2888;
    /**
     * True until the first onResume finishes, so the sheet is not contracted on the initial
     * resume.
     */
    private boolean firstResume = true;
    /**
     * fabMenu, backToTopButton, messagesFab, addFab and backToTopFab are assigned only in the
     * fullscreen, unlocked branch of onCreateView; in every other case they stay null.
     */
    private FloatingActionMenu fabMenu;
    private FloatingActionButton backToTopButton;
    private FloatingActionButton messagesFab, addFab, backToTopFab;
    /**
     * Gates onFabAnimationEnd: it is true only after the main button is tapped, and false while
     * the sheet is expanded or contracted as a loading indicator.
     */
    private Boolean canPost = true;
    private Boolean pendingReveal = true;
    private ObservableWebView webView;
    private SharedPreferences preferences;
    /**
     * Counts resources loaded since the last onPageStarted. Themes are applied on counts 1 to 4
     * and again on count 10.
     */
    int loadResourceCount = 0;
    /**
     * Both fields are also assigned by findViewById in onCreateView, and the code reads them only
     * after that.
     */
    @Bind(R.id.updatebar) ProgressBar progressBar;
    @Bind(R.id.bottom_sheet) SheetLayout bottomSheet;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeRefresh;
    private MaterialSearchView searchView;
    private String searchQuery;
    private CookieSyncManager cookieSyncManager;;
    /**
     * Self-restarting timer that polls the gototop_news preference; onDestroyView cancels it.
     */
    private CountDownTimer gotoTopTimer;

    /**
     * Restyles every page as it loads: at page start, on early resources, and when the page
     * finishes. It keeps only the accepted hosts inside this WebView.
     */
    private WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public void onLoadResource(WebView view, String url)
        {
            // Trace: resources 1 to 4 each reapply the base theme, 5 to 9 do nothing here, 10
            // applies it once more, and later ones apply nothing except the throwback layout.
            loadResourceCount++;

            try {
                if (loadResourceCount < 5) {
                    if (preferences.getBoolean("fullscreen", false)) {
                        ThemeUtils.applyFullscreenTheme(getActivity(), view);
                    } else {
                        ThemeUtils.applyTheme(getActivity(), view);
                    }
                    // The extras are applied on top of whichever base theme (fullscreen or normal)
                    // was just chosen.
                    ThemeUtils.applyThemeExtras(getActivity(), view);

                    // URL-specific styling is added early only for sharer pages; other pages get
                    // it in onPageStarted and onPageFinished.
                    if (url.contains("sharer")) {
                        if (preferences.getBoolean("fullscreen", false)) {
                            ThemeUtils.applyFullscreenUrlTheme(view, url);
                        } else {
                            ThemeUtils.applyUrlTheme(view, url);
                        }
                    }
                }

                if (loadResourceCount == 10) {
                    if (preferences.getBoolean("fullscreen", false)) {
                        ThemeUtils.applyFullscreenTheme(getActivity(), view);
                    } else {
                        ThemeUtils.applyTheme(getActivity(), view);
                    }
                    ThemeUtils.applyThemeExtras(getActivity(), view);
                }
                // This check is not limited by the count, so every resource of a throwback page
                // reapplies the basic layout to the fragment's webView.
                if (url.contains("throwback")) {
                    ThemeUtils.applyBasicLayout(getActivity(), webView);
                }
            } catch (NullPointerException e) {
                // Appending an empty string turns a null message into the text "null", so Log.e
                // always gets a string. The exception is swallowed so that loading continues.
                Log.e("onLoadResourceError", e.getMessage() + "");
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url)
        {
            // Needs both the preference and an unlocked DonateActivity. The activity null check
            // skips the injection once the fragment has no host.
            if (preferences.getBoolean("hide_posting_part", false)) {
                if (getActivity() != null && DonateActivity.isActivityUnlocked(getActivity())) {
                    try {
                        InputStream ins = getActivity().getAssets().open("hidecomposer.css");
                        // The buffer is sized from available() and filled by a single read, and
                        // the whole asset is then injected as one style element.
                        int size = ins.available();
                        byte[] buffer = new byte[size];
                        ins.read(buffer);
                        ins.close();
                        // NO_WRAP keeps the encoded stylesheet on one line. A single-quoted
                        // JavaScript string cannot span lines or hold raw quotes, and raw CSS may
                        // contain both.
                        webView.loadUrl("javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                // The stylesheet is passed Base64-encoded and decoded in the page
                                "style.innerHTML = window.atob('" + Base64.encodeToString(buffer, Base64.NO_WRAP) + "');" +
                                "parent.appendChild(style)" +
                                "})()");
                    } catch (Exception e) {
                        // Any failure to open, read or inject the asset is only printed; the rest
                        // of onPageFinished still runs.
                        e.printStackTrace();
                    }

                }
            }
            // Same injection as above, with hidepeople.css, under its own preference and the same
            // unlock check.
            if (preferences.getBoolean("hide_people_you_may_know", false)) {
                if (getActivity() != null && DonateActivity.isActivityUnlocked(getActivity())) {
                    try {
                        InputStream ins = getActivity().getAssets().open("hidepeople.css");
                        int size = ins.available();
                        byte[] buffer = new byte[size];
                        ins.read(buffer);
                        ins.close();

                        webView.loadUrl("javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +

                                // The stylesheet is passed Base64-encoded and decoded in the page
                                "style.innerHTML = window.atob('" + Base64.encodeToString(buffer, Base64.NO_WRAP) + "');" +
                                "parent.appendChild(style)" +
                                "})()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                if (preferences.getBoolean("fullscreen", false)) {
                    ThemeUtils.applyFullscreenUrlTheme(view, url);
                    // In fullscreen the page is also scrolled back to the top after styling.
                    view.scrollTo(0, 0);
                } else {
                    ThemeUtils.applyUrlTheme(view, url);
                }
                // Composer, edit, cover, reposition and throwback pages always get the basic
                // layout. Any other page gets the feed layout unless fullscreen is on; for
                // example, a home page without fullscreen gets applyFeedLayout.
                if (url.contains("sharer") || url.contains("/composer/") || url.contains("throwback") || url.contains("edit") || url.contains("cover") || url.contains("reposition") || url.contains("%2Fedit%2")) {
                    ThemeUtils.applyBasicLayout(getActivity(), webView);
                } else {
                    if (!preferences.getBoolean("fullscreen", false)) {
                        ThemeUtils.applyFeedLayout(getActivity(), webView);
                    } else {
                        ThemeUtils.applyBasicLayout(getActivity(), webView);
                    }
                }
                // The search box is opened by script only when the URL contains "search" and
                // "?soft=search" but not "ref=search". The WebView then takes focus so key input
                // reaches the page.
                if (url.contains("search")) {
                    if (!url.contains("ref=search")) {
                        if (url.contains("?soft=search")) {
                            webView.loadUrl("javascript:document.getElementById('main-search-input').click();");
                            webView.requestFocus();
                        }
                    }
                }
            } catch (NullPointerException e) {
                // Styling errors are logged and skipped, so the refresh spinner and loading
                // indicator below are still reset.
                Log.e("onPageFinished", e.getMessage() + "");
                e.printStackTrace();
            }

            // Stops the pull-to-refresh spinner after every page, including one started by
            // swipeRefresh's reload.
            swipeRefresh.setRefreshing(false);
            // With loadingbar off, the progress bar and expanded sheet serve as the loading
            // indicator; this reverses what onActivityCreated started. The window token check
            // calls contractFab only while the sheet is attached to a window.
            if (!preferences.getBoolean("loadingbar", false)) {
                canPost = false;
                progressBar.setVisibility(View.GONE);
                if (bottomSheet.getWindowToken() != null) {
                    bottomSheet.contractFab();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The URL theme is applied before any resource loads, and onLoadResource then refines
            // it.
            super.onPageStarted(view, url, favicon);
            try {
                if (preferences.getBoolean("fullscreen", false)) {
                    ThemeUtils.applyFullscreenUrlTheme(view, url);
                } else {
                    ThemeUtils.applyUrlTheme(view, url);
                }
            } catch (NullPointerException e) {
                Log.e("onLoadResourceError", e.getMessage() + "");
                e.printStackTrace();
            }

            // Resetting the counter gives each new page its own run of early and tenth-resource
            // theming.
            loadResourceCount = 0;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself. This happens only when the
            // host equals the checked domain or ends with a dot plus it, as a mobile subdomain
            // does.
            if (url != null && !url.equals("")) {
                try {
                    String host = Uri.parse(url).getHost();
                    if (host.equals("facebook.com") || host.endsWith(".facebook.com")) {
                        return false;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            preferences = PreferenceManager.getDefaultSharedPreferences(Touch.getDefaultContext());
            // Every URL not accepted above, including null or empty ones, goes to
            // FocusedBrowsingActivity, and returning true stops the WebView from loading it.
            FocusedBrowsingActivity.openUrl(url, getActivity());
            return true;

        }
    };

    // Creates a temporary JPEG file in the public pictures directory
    private File createImageFile() throws IOException {
        // The prefix is "JPEG_", a second-resolution timestamp and an underscore. createTempFile
        // adds its own unique part and the ".jpg" suffix, so two calls in the same second still
        // get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Empty because only the end of a gesture changes the bars and buttons, in
     * onUpOrCancelMotionEvent.
     */
    @Override
    public void onScrollChanged(int currentY, boolean firstScroll, boolean dragging) {
    }

    /**
     * Runs when a touch gesture ends. An UP state hides the chrome and a DOWN state shows it
     * again; any other state changes nothing. disable_fab_hiding suppresses every hide and show
     * except the main fab's hide and show in the normal layout, which also need it off.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (!preferences.getBoolean("fullscreen", false)) {
                if (!preferences.getBoolean("disable_fab_hiding", false)) {
                    ((FutureActivity) getActivity()).hideActionBar();
                }
                if (fab.isShown()) {
                    if (!preferences.getBoolean("disable_fab_hiding", false)) {
                        fab.hide(true);
                    }
                }
            } else {
                if (!preferences.getBoolean("disable_fab_hiding", false)) {
                    // The null check is needed because fabMenu exists only in the fullscreen,
                    // unlocked layout.
                    if (fabMenu != null) {
                        if (!fabMenu.isMenuButtonHidden()) {
                            fabMenu.hideMenuButton(true);
                        }
                    }
                }
                // In fullscreen the back-to-top fab reacts to scrolling only when
                // hide_backtotopfab is set, the same preference that makes it visible in
                // onCreateView.
                if (preferences.getBoolean("hide_backtotopfab", false)) {
                    if (!preferences.getBoolean("disable_fab_hiding", false)) {
                        // backToTopButton and backToTopFab are assigned in the same branch of
                        // onCreateView, so a non-null backToTopButton means backToTopFab is also
                        // set.
                        if (backToTopButton != null) {
                            if (!backToTopFab.isHidden()) {
                                backToTopFab.hide(true);
                            }
                        }
                    }
                }
            }
        } else if (scrollState == ScrollState.DOWN) {
            // Mirror of the UP branch: the action bar, main fab, menu button and back-to-top fab
            // are shown again under the same preference checks.
            if (!preferences.getBoolean("fullscreen", false)) {
                if (!preferences.getBoolean("disable_fab_hiding", false)) {
                    ((FutureActivity) getActivity()).showActionBar();
                }
                if (fab.isHidden()) {
                    if (!preferences.getBoolean("disable_fab_hiding", false)) {
                        fab.show(true);
                    }
                }
            } else {
                if (!preferences.getBoolean("disable_fab_hiding", false)) {
                    if (fabMenu != null) {
                        if (fabMenu.isMenuButtonHidden()) {
                            fabMenu.showMenuButton(true);
                        }
                    }
                }
                if (preferences.getBoolean("hide_backtotopfab", false)) {
                    if (!preferences.getBoolean("disable_fab_hiding", false)) {
                        if (backToTopButton != null) {
                            if (backToTopFab.isHidden()) {
                                backToTopFab.show(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * Called when the sheet's expand animation ends. Only a tap on the main button sets canPost,
     * so the expansions made as a loading indicator open nothing.
     */
    @Override
    public void onFabAnimationEnd() {
        if (canPost) {
            if (preferences.getBoolean("native_posting", false)) {
                Intent i = new Intent(getActivity(), FutureNativePostingActivity.class);
                i.putExtra("intent", "reveal");
                // Request code 1 makes onActivityResult contract the sheet when the posting screen
                // returns.
                startActivityForResult(i, 1);
                // Replaces the default activity transition with the app's open and close
                // animations.
                getActivity().overridePendingTransition(R.anim.open_add, R.anim.close_feed);
            } else {
                Intent i = new Intent(getActivity(), UploadMediaActivity.class);
                i.putExtra("intent", "reveal");
                startActivityForResult(i, 1);
                getActivity().overridePendingTransition(R.anim.open_add, R.anim.close_feed);
            }
        }
    }

    /**
     * Injects selecttext.css into the page head with the same Base64 style-element technique as
     * onPageFinished. It is triggered by a long press on the WebView, and any error is only
     * printed.
     */
    public void enableTextSelection() {
        try {
            InputStream ins = getActivity().getAssets().open("selecttext.css");
            int size = ins.available();
            byte[] buffer = new byte[size];
            ins.read(buffer);
            ins.close();

            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +

                    // The stylesheet is passed Base64-encoded and decoded in the page
                    "style.innerHTML = window.atob('" + encoded+ "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreateView, so preferences, progressBar, bottomSheet and webView are already
     * set. It shows the loading indicator, themes the WebView, loads the first page and then
     * starts the background service if needed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With loadingbar off, the progress bar and an expanded sheet show that the first page is
        // loading. canPost is false so that this expansion does not open a posting screen;
        // onPageFinished reverses it.
        if (!preferences.getBoolean("loadingbar", false)) {
            canPost = false;
            progressBar.setVisibility(View.VISIBLE);
            if (bottomSheet.getWindowToken() != null) {
                bottomSheet.expandFab();
            }
        }
        try {
            // A NullPointerException from theming is ignored silently, while any other exception
            // is printed; either way the first page still loads.
            ThemeUtils.applyTheme(getActivity(), webView);
        } catch (NullPointerException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A launch URL supplied through FutureActivity takes precedence over every feed choice
        // below.
        String launchUrl = FutureActivity.getLaunchUrl(getActivity());
        if (launchUrl == null) {
            if (((FutureActivity) getActivity()).getPremium()) {
                // In premium mode a script clicks the page's feed link and, if that throws,
                // navigates to the home path instead.
                webView.loadUrl("javascript:try{document.querySelector('#feed_jewel > a').click();}catch(e){window.location.href='https://m.facebook.com/home/';}");
            } else {
                // newsnewest defaults to true, which selects the sk=h_nor variant; false selects
                // sk=h_chr.
                if (preferences.getBoolean("newsnewest", true)) {
                    webView.loadUrl("https://m.facebook.com/home.php?sk=h_nor");
                } else {
                    webView.loadUrl("https://m.facebook.com/home.php?sk=h_chr");
                }
            }
        } else {
            webView.loadUrl(launchUrl);
        }

        // The new Handler posts to the looper of the thread running this lifecycle callback, and
        // the 10 ms delay lets this callback return before the service check. Either preference
        // starts the same TouchService, and each start is skipped if the service is already
        // reported as running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preferences.getBoolean("notifications_activated", false)) {
                    if (!FutureActivity.isServiceRunning(TouchService.class)) {
                        Intent startServiceIntent = new Intent(Touch.getContext(), TouchService.class);
                        getActivity().getBaseContext().startService(startServiceIntent);
                    }
                }
                if (preferences.getBoolean("messages_activated", false)) {
                    if (!FutureActivity.isServiceRunning(TouchService.class)) {
                        Intent startServiceIntent = new Intent(Touch.getContext(), TouchService.class);
                        getActivity().getBaseContext().startService(startServiceIntent);
                    }
                }
            }
        }, 10);
    }

    /**
     * Dispatches results by request code: 1 comes from the posting screens,
     * FILE_CHOOSER_RESULT_CODE_LOLLIPOP from onShowFileChooser, and FILE_CHOOSER_RESULT_CODE feeds
     * uploadMessage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1) {
            // Closes the sheet that was expanded to reveal the posting screen.
            bottomSheet.contractFab();
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_LOLLIPOP || filePathCallback != null) {
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK) {
                // A null result intent is treated as a camera capture, and the photo is read back
                // from cameraImagePath. For example, "file:" plus the temporary file's path
                // becomes a one-element array.
                if (intent == null) {
                    // Capture Photo if no image available
                    if (cameraImagePath != null) {
                        result = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    // A gallery or file pick returns its Uri as the intent's data string; a
                    // missing data string leaves the result null.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback receives exactly one value, null on cancel or failure, and is cleared.
            if (filePathCallback != null) {
                if (result != null) {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    Toasty.error(getActivity(), getResources().getString(R.string.failure)).show();
                }
            } else {
                // With no pending callback the result has nowhere to go, so only an error toast is
                // shown.
                Toasty.error(getActivity(), getResources().getString(R.string.failure)).show();
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Without a waiting single-Uri callback there is nothing to deliver, so the method
            // returns before touching the result.
            if (null == uploadMessage)
                return;
            Uri result = null;
            try {
                getActivity();
                if (resultCode != Activity.RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent is null
                    result = intent == null ? cameraUri : intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity().getApplicationContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }
            // On a null result uploadMessage is left set and an error toast is shown, so a later
            // result with this code can still reach it.
            if (uploadMessage != null) {
                if (result != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                } else {
                    Toasty.error(getActivity(), getResources().getString(R.string.failure)).show();
                }
            } else {
                Toasty.error(getActivity(), getResources().getString(R.string.failure)).show();
            }
        }
    }

    /**
     * Only the main floating button is handled. A tap allows posting, expands the sheet and
     * shrinks the button; when the expansion finishes, onFabAnimationEnd opens the posting screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabbutton:
                canPost = true;
                bottomSheet.expandFab();
                Animation animFabScaleDown = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
                fab.startAnimation(animFabScaleDown);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this fragment's menu resource in the menu before the
        // preference rules adjust it.
        menu.clear();
        inflater.inflate(R.menu.fragment, menu);

        // The preferences are reloaded here so that menu visibility reflects their current values.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // With hide_backtotop set, the back-to-top item is shown only when unlocked; locked, it
        // keeps its visibility from the menu resource. With the preference unset it is always
        // hidden.
        if (preferences.getBoolean("hide_backtotop", false)) {
            if (DonateActivity.isActivityUnlocked(getActivity())) {
                menu.findItem(R.id.action_backtotop).setVisible(true);
            }
        } else {
            menu.findItem(R.id.action_backtotop).setVisible(false);
        }
        // When show_messenger is set and unlocked, the messaging item is hidden. In fullscreen the
        // same preference hides messagesFab.
        if (preferences.getBoolean("show_messenger", false)) {
            if (DonateActivity.isActivityUnlocked(getActivity())) {
                menu.findItem(R.id.action_messaging).setVisible(false);
            }
        }
        if (preferences.getBoolean("hide_reload", false)) {
            if (DonateActivity.isActivityUnlocked(getActivity())) {
                menu.findItem(R.id.action_refresh).setVisible(false);
            }
        }
        // Each of the four action icons is tinted with ThemeUtils' icon colour, so they follow the
        // current theme.
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        refresh.setIcon(ThemeUtils.tintDrawable(refresh.getIcon(), ThemeUtils.getIconColor()));
        MenuItem messaging = menu.findItem(R.id.action_messaging);
        messaging.setIcon(ThemeUtils.tintDrawable(messaging.getIcon(), ThemeUtils.getIconColor()));
        MenuItem backtotop = menu.findItem(R.id.action_backtotop);
        backtotop.setIcon(ThemeUtils.tintDrawable(backtotop.getIcon(), ThemeUtils.getIconColor()));
        MenuItem search = menu.findItem(R.id.action_search);
        search.setIcon(ThemeUtils.tintDrawable(search.getIcon(), ThemeUtils.getIconColor()));
        MenuItem item = menu.findItem(R.id.action_search);
        // Linking the search item lets MaterialSearchView open from it. searchView is the
        // activity's view that onCreateView looked up.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the view and configures the WebView, its chrome and key handling, the floating
     * buttons and their colours, pull-to-refresh, the activity's search view and the go-to-top
     * timer. Every field the other callbacks read is assigned here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_future_feed, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        fab = (FloatingActionButton) view.findViewById(R.id.fabbutton);
        fab.setOnClickListener(this);

        ButterKnife.bind(getActivity());
        // bottomSheet gets the main fab and this fragment as its animation-end listener, which
        // links onClick to onFabAnimationEnd.
        bottomSheet = (SheetLayout) view.findViewById(R.id.bottom_sheet);
        bottomSheet.setFab(fab);
        bottomSheet.setFabAnimationEndListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.updatebar);

        // On a dark custom theme the indeterminate progress drawable is multiplied with white.
        if (preferences.getBoolean("themecustom", false)) {
            if (ThemeUtils.isDarkTheme(getActivity())) {
                progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        }

        webView = (ObservableWebView) view.findViewById(R.id.TabWebView);
        // Routes the WebView's scroll and touch events to the ObservableScrollViewCallbacks
        // methods above.
        webView.setScrollViewCallbacks(FeedFragment.this);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on because the CSS injections, search-box click and premium feed
        // click all run as javascript: URLs.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        // The second call replaces the first, so LOAD_DEFAULT is the cache mode in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Geolocation is enabled only with enable_location, and its database then lives in the
        // app's files directory.
        if (preferences.getBoolean("enable_location", false)) {
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
        } else {
            webView.getSettings().setGeolocationEnabled(false);
        }
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = getActivity().getFilesDir().getPath() + "/com.fa.touch.free/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);
        // A fixed user-agent string is sent by default; disable_autoplay replaces it with a
        // different one.
        settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.89 Safari/537.36");
        if (preferences.getBoolean("disable_autoplay", false)) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (BB10; Kbd) AppleWebKit/537.10+ (KHTML, like Gecko) Version/10.1.0.4633 Mobile Safari/537.10+");
        }

        // On KitKat and older, the chrome client swallows console messages and sends the user to
        // sign-in when a login page's title arrives. Newer versions instead get the file chooser
        // below, and only save the title and URL.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webView.setWebChromeClient(new WebChromeClient() {
                @SuppressWarnings("deprecation")
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                }

                // Forwards to the empty legacy overload, and returning true marks each console
                // message as handled.
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    onConsoleMessage(cm.message(),
                            cm.lineNumber(), cm.sourceId());
                    return true;
                }

                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Saves the current page's title and URL each time a title arrives. commit
                    // writes synchronously.
                    preferences.edit().putString("main_tabone_title", webView.getTitle()).commit();
                    preferences.edit().putString("main_tabone_url", webView.getUrl()).commit();
                    // Only these two exact login URLs trigger the redirect; the host activity is
                    // then finished.
                    if (view.getUrl().equals("https://m.facebook.com/login/") || view.getUrl().equals("https://m.facebook.com/login.php")) {
                        startActivity(new Intent(getActivity(), FutureSignInActivity.class));
                        getActivity().finish();
                    }
                }
            });
        } else {
            webView.setWebChromeClient(new WebChromeClient() {
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    preferences.edit().putString("main_tabone_title", webView.getTitle()).commit();
                    preferences.edit().putString("main_tabone_url", webView.getUrl()).commit();
                }

                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 WebChromeClient.FileChooserParams fileChooserParams) {
                    // A chooser that is still open is first answered with null, so the WebView is
                    // not left waiting on an earlier request.
                    if (FeedFragment.this.filePathCallback != null) {
                        FeedFragment.this.filePathCallback.onReceiveValue(null);
                    }
                    FeedFragment.this.filePathCallback = filePathCallback;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A camera option is offered only if some app handles image capture and the
                    // temporary file can be created. An IOException leaves photoFile null, so the
                    // camera option is dropped.
                    if (takePictureIntent.resolveActivity(getActivity().getBaseContext().getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                            takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                        } catch (IOException ex) {
                        }

                        if (photoFile != null) {
                            // The "file:" prefix lets onActivityResult turn the path straight into
                            // a Uri with Uri.parse.
                            cameraImagePath = "file:" + photoFile.getAbsolutePath();
                            // EXTRA_OUTPUT tells the camera app to write the photo into the
                            // temporary file.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        } else {
                            takePictureIntent = null;
                        }
                    }

                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("image/*");

                    Intent[] intentArray;
                    // With no camera intent the array is empty, so the chooser offers only the
                    // image content picker.
                    if (takePictureIntent != null) {
                        intentArray = new Intent[]{takePictureIntent};
                    } else {
                        intentArray = new Intent[0];
                    }

                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                    startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_LOLLIPOP);
                    // Returning true tells the WebView that the fragment now owns filePathCallback
                    // and will answer it in onActivityResult.
                    return true;
                }
            });
        }
        webView.setWebViewClient(webViewClient);
        // The back key first closes an open search. Otherwise it steps back in the WebView's
        // history, and with no history left it finishes the activity. Only the history step
        // consumes the event.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) view;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (searchView.isSearchOpen()) {
                                searchView.closeSearch();
                            } else {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                } else {
                                    getActivity().finish();
                                }
                            }
                            break;
                    }
                }
                return false;
            }
        });
        if (preferences.getBoolean("themecustom", false)) {
            // "FFFFFF" means no custom colour. Any other stored value must be a decimal integer
            // string, because it goes straight to Integer.parseInt.
            String colorString = preferences.getString("themecolor", "FFFFFF");
            if (!colorString.equals("FFFFFF")) {
                int color = Integer.parseInt(colorString);
                // The ripple and pressed colours are the theme colour shaded by a factor of 0.9.
                int ripple = ThemeUtils.shadeColor(color, 0.9f);
                fab.setColorNormal(color);
                fab.setColorRipple(ripple);
                fab.setColorPressed(ripple);
                bottomSheet.setColor(color);

                if (!ThemeUtils.isDarkTheme(getActivity())) {
                    // Light themes get a black plus icon. mutate gives this drawable its own
                    // state, so the colour filter does not change other uses of the same resource.
                    Drawable drawable = getResources().getDrawable(R.drawable.fab_add);
                    drawable.mutate().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                    fab.setImageDrawable(drawable);
                }

                // A custom fab colour overrides the theme colour set just above; "000000" means
                // unset.
                if (preferences.getBoolean("fab_customcolor", false)) {
                    String fabColorString = preferences.getString("fab_themecolor", "000000");
                    if (!fabColorString.equals("000000")) {
                        int fabColor = Integer.parseInt(fabColorString);
                        int fabRipple = ThemeUtils.shadeColor(fabColor, 0.9f);
                        fab.setColorNormal(fabColor);
                        fab.setColorRipple(fabRipple);
                        fab.setColorPressed(fabRipple);
                    }
                }
            }
        } else {
            // Without a custom theme the fab is white with a black plus icon and a light grey
            // pressed and ripple colour.
            Drawable drawable = getResources().getDrawable(R.drawable.fab_add);
            drawable.mutate().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
            fab.setImageDrawable(drawable);
            fab.setColorNormal(Color.parseColor("#FFFFFF"));
            fab.setColorPressed(Color.parseColor("#EEEEEE"));
            fab.setColorRipple(Color.parseColor("#EEEEEE"));
        }

        // createInstance must run before CookieSyncManager.getInstance can be used.
        cookieSyncManager = CookieSyncManager.createInstance(getActivity());

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    webView.setHapticFeedbackEnabled(true);
                    enableTextSelection();
                }catch (Exception e){

                }

                return false;
            }
        });

        ////////////PRO FEATURE////////////
        if (preferences.getBoolean("disable_imageloading", false)) {
            if (DonateActivity.isActivityUnlocked(getActivity())) {
                // Both settings are needed: images are neither loaded automatically nor fetched
                // from the network.
                webView.getSettings().setLoadsImagesAutomatically(false);
                webView.getSettings().setBlockNetworkImage(true);
            }
        }

        // Without this call the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        ////////////PRO FEATURE////////////
        if (preferences.getBoolean("fullscreen", false)) {
            // Fullscreen takes effect only when unlocked. Then the WebView fills its parent with
            // no margins, and the floating menu and its buttons replace the main fab.
            if (DonateActivity.isActivityUnlocked(getActivity())) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(params);

                backToTopButton = (FloatingActionButton) view.findViewById(R.id.backtotop_button);
                backToTopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.scrollTo(0, 0);
                    }
                });

                messagesFab = (FloatingActionButton) view.findViewById(R.id.messages_button);
                messagesFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the app named by this package if it has a launch intent; otherwise
                        // it opens that package's store page through a market: URI.
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.facebook.orca");
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);//null pointer check in case package name was not found
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            marketIntent.setData(Uri.parse("market://details?id=com.facebook.orca"));
                            startActivity(marketIntent);
                        }
                    }
                });

                addFab = (FloatingActionButton) view.findViewById(R.id.add_button);
                addFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the posting screen directly, without the sheet reveal or a request
                        // code, so onActivityResult does nothing for it.
                        if (preferences.getBoolean("native_posting", false)) {
                            startActivity(new Intent(getActivity(), FutureNativePostingActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), UploadMediaActivity.class));
                        }
                    }
                });

                backToTopFab = (FloatingActionButton) view.findViewById(R.id.fabbuttonbacktotop);
                backToTopFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.scrollTo(0, 0);
                    }
                });

                fabMenu = (FloatingActionMenu) view.findViewById(R.id.menubutton);
                fabMenu.setVisibility(View.VISIBLE);

                // hide_backtotop makes the back-to-top button visible, and hide_backtotopfab does
                // the same for the back-to-top fab, matching how the menu and scroll handlers read
                // these preferences.
                if (preferences.getBoolean("hide_backtotop", false)) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
                if (preferences.getBoolean("hide_backtotopfab", false)) {
                    backToTopFab.setVisibility(View.VISIBLE);
                } else {
                    backToTopFab.setVisibility(View.GONE);
                }
                if (preferences.getBoolean("show_messenger", false)) {
                    messagesFab.setVisibility(View.GONE);
                }

                if (preferences.getBoolean("themecustom", false)) {
                    // An empty themecolor leaves the menu buttons with their layout colours.
                    // Otherwise the value is parsed as a decimal integer and shaded by 0.9, as for
                    // the main fab.
                    String colorString = preferences.getString("themecolor", "");
                    if (!colorString.equals("")) {
                        int color = Integer.parseInt(colorString);
                        int ripple = ThemeUtils.shadeColor(color, 0.9f);
                        fabMenu.setMenuButtonColorNormal(color);
                        fabMenu.setMenuButtonColorPressed(ripple);
                        messagesFab.setColorNormal(color);
                        messagesFab.setColorPressed(ripple);
                        addFab.setColorNormal(color);
                        addFab.setColorPressed(ripple);
                        backToTopButton.setColorNormal(color);
                        backToTopButton.setColorPressed(ripple);
                        backToTopFab.setColorNormal(color);
                        backToTopFab.setColorPressed(ripple);
                        backToTopFab.setColorRipple(ripple);
                    }
                } else {
                    // Without a custom theme every fullscreen button is white with black icons and
                    // a light grey pressed and ripple colour.
                    fabMenu.setMenuButtonColorNormal(Color.parseColor("#FFFFFF"));
                    fabMenu.setMenuButtonColorPressed(Color.parseColor("#EEEEEE"));
                    fabMenu.setMenuButtonColorRipple(Color.parseColor("#EEEEEE"));

                    fabMenu.getMenuIconView().setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));

                    Drawable drawable = getResources().getDrawable(R.drawable.ic_messenger);
                    drawable.mutate().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                    messagesFab.setImageDrawable(drawable);
                    messagesFab.setColorNormal(Color.parseColor("#FFFFFF"));
                    messagesFab.setColorPressed(Color.parseColor("#EEEEEE"));
                    messagesFab.setColorRipple(Color.parseColor("#EEEEEE"));

                    Drawable drawable2 = getResources().getDrawable(R.drawable.fab_add);
                    drawable2.mutate().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                    addFab.setImageDrawable(drawable2);
                    addFab.setColorNormal(Color.parseColor("#FFFFFF"));
                    addFab.setColorPressed(Color.parseColor("#EEEEEE"));
                    addFab.setColorRipple(Color.parseColor("#EEEEEE"));

                    Drawable drawable3 = getResources().getDrawable(R.drawable.ic_backtotop);
                    drawable3.mutate().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                    backToTopFab.setImageDrawable(drawable3);
                    backToTopFab.setColorNormal(Color.parseColor("#FFFFFF"));
                    backToTopFab.setColorPressed(Color.parseColor("#EEEEEE"));
                    backToTopFab.setColorRipple(Color.parseColor("#EEEEEE"));

                    backToTopButton.setColorNormal(Color.parseColor("#FFFFFF"));
                    backToTopButton.setColorPressed(Color.parseColor("#EEEEEE"));
                    backToTopButton.setColorRipple(Color.parseColor("#EEEEEE"));
                }
            }
        }

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page; onPageFinished then stops the spinner.
                webView.reload();
            }
        });

        // Fullscreen hides the main fab and the sheet at once, without animation. The normal
        // layout shows the fab at once.
        if (preferences.getBoolean("fullscreen", false)) {
            fab.hide(false);
            bottomSheet.hide();
        } else {
            fab.show(false);
        }

        // The search view comes from the activity's layout, not this fragment's view, so the host
        // activity must contain R.id.search_view.
        searchView = (MaterialSearchView) getActivity().findViewById(R.id.search_view);
        searchView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        searchView.setHint(getActivity().getResources().getString(R.string.search));
        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Closes an open search and returns false, so the back key still
                            // reaches other handlers.
                            if (searchView.isSearchOpen()) {
                                searchView.closeSearch();
                            }
                            break;
                    }
                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submitted query opens SearchActivity. Returning false leaves the search
                // view's default submit handling in place.
                Intent i = new Intent(getActivity(), SearchActivity.class);
                i.putExtra("query", query);
                startActivity(i);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The last typed text is kept so that a suggestion click can send it along with
                // the suggestion's position.
                searchQuery = newText;
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // setStatusBarColor exists only from Lollipop on, hence the version check. The bar
                // turns light grey while the search view is open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (getActivity().getWindow() != null) {
                        getActivity().getWindow().setStatusBarColor(Color.parseColor("#DDDDDD"));
                    }
                }
            }

            @Override
            public void onSearchViewClosed() {
                // On close the bar goes back to light grey. With a custom theme it is then
                // overwritten with a darkened theme colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (getActivity().getWindow() != null) {
                        getActivity().getWindow().setStatusBarColor(Color.parseColor("#EEEEEE"));
                        if (preferences.getBoolean("themecustom", false)) {
                            int colorDark = ThemeUtils.darkenColor(ThemeUtils.getThemeColor(Touch.getContext()));
                            getActivity().getWindow().setStatusBarColor(colorDark);
                        }
                    }
                }
            }
        });
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("query", searchQuery);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });

        // Fires once a second, and its ticks do nothing. onFinish treats any gototop_news value
        // other than "0" as a one-time request to scroll to the top and resets it to "0", then
        // restarts the timer. An exception thrown before start() ends the polling.
        gotoTopTimer = new CountDownTimer(1000, 20) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                try {
                    String currentGotoTopPosition = preferences.getString("gototop_news", "0");
                    if (!currentGotoTopPosition.equals("0")) {
                        webView.scrollTo(0, 0);
                        preferences.edit().putString("gototop_news", "0").apply();
                    }

                    gotoTopTimer.start();
                } catch (Exception e){

                }
            }
        }.start();

        return view;
    }

    /**
     * Handles the three fragment menu items and always returns the superclass's result.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.action_backtotop:
                webView.scrollTo(0, 0);
                break;

            case R.id.action_messaging:
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.facebook.orca");
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Same launch-or-store logic as messagesFab; here a missing store app is
                    // caught and reported with a toast.
                    startActivity(launchIntent);//null pointer check in case package name was not found
                } else {
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        marketIntent.setData(Uri.parse("market://details?id=com.facebook.orca"));
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException anfe) {
                        Toasty.error(getActivity(), getActivity().getResources().getString(R.string.no_play)).show();
                    }
                }
                break;

            case R.id.action_refresh:
                // Reloads the current page without the pull-to-refresh gesture.
                webView.reload();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The go-to-top timer restarts itself, so it is stopped with the view it scrolls.
        gotoTopTimer.cancel();
    }

    @Override
    public void onResume() {
        // The scale-up animation reverses the scale-down started in onClick when the sheet was
        // expanded.
        super.onResume();
        // firstResume keeps the sheet from contracting on the initial resume. It is handled only
        // on later resumes, such as returning from the posting screen, and only while the sheet is expanded.
        if (bottomSheet.isFabExpanded() && !firstResume) {
            bottomSheet.contractFab();
            Animation animFabScaleUp = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
            fab.startAnimation(animFabScaleUp);
        }
        // In fullscreen the main fab is set to GONE on every resume, so it stays out of the
        // layout.
        if (preferences.getBoolean("fullscreen", false)) {
            fab.setVisibility(View.GONE);
        }
        firstResume = false;
    }
}
