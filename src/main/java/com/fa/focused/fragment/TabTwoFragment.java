/*
 * Shows a browser tab where a URL field drives an ObservableWebView. Its page and title callbacks
 * toggle the host activity's shimmer, stop the pull-to-refresh spinner, animate the field to the
 * new address, save the last title and URL to shared preferences and add each titled page to the
 * History table. Scroll gestures hide or show the URL field, and the back key walks WebView
 * history. Optional image, cookie and form-data limits are applied once when the view is created;
 * every view and prefs are assigned in onCreateView before any callback is registered.
 */
package com.fa.focused.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

/**
 * Tab Two Fragment (Browser)
 * 
 */
public class TabTwoFragment extends Fragment implements
		ObservableScrollViewCallbacks {

	// Views
	private EditText urlField;
	private TextView loadButton;
	private ObservableWebView webView;

	private SwipeRefreshLayout swipeRefresh;

	private SharedPreferences prefs;

	private SavedDatabaseHelper dbHelper;

	public static TabTwoFragment newInstance() {
		return new TabTwoFragment();
	}

	/**
	 * Both callbacks act only while the view's root is attached to a window, so a detached view
	 * never reaches getActivity(); the host is cast to FocusedBrowsingActivity.
	 */
	private WebViewClient pageClient = new WebViewClient() {

		// Show loader on url load
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (ViewCompat.isAttachedToWindow(view.getRootView())) {
				((FocusedBrowsingActivity) getActivity()).startShimmer();
			}
		}

		// When finish loading page
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (ViewCompat.isAttachedToWindow(view.getRootView())) {
				// Ends the spinner a swipe refresh started; the shimmer begun in onPageStarted is
				// stopped on the next line.
				swipeRefresh.setRefreshing(false);
				((FocusedBrowsingActivity) getActivity()).stopShimmer();
			}
		}

	};

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// A gesture ending upward hides both the URL field and the load button; one ending
		// downward brings back only the field, so the button stays hidden; STOP changes nothing.
		if (scrollState == ScrollState.UP) {
			urlField.setVisibility(EditText.GONE);
			loadButton.setVisibility(TextView.GONE);
		} else if (scrollState == ScrollState.DOWN) {
			urlField.setVisibility(EditText.VISIBLE);
		} else if (scrollState == ScrollState.STOP) {
		}
	}

	@Override
	public void onDownMotionEvent() {

	}

	// Create view of fragment
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_browser,
				container, false);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		urlField = (EditText) rootView.findViewById(R.id.editText);
		loadButton = (TextView) rootView.findViewById(R.id.loadButton);
		webView = (ObservableWebView) rootView.findViewById(R.id.WebViewFull);
		// Registered after urlField and loadButton are found, which the scroll callbacks above
		// need.
		webView.setScrollViewCallbacks(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		urlField.setVisibility(EditText.VISIBLE);

		// Load url on Enter key in text field
		urlField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = keyCode == event.KEYCODE_ENTER;

				// Both the press and the release of Enter are consumed; the page loads on the press
				// only.
				if (flag && event.getAction() == KeyEvent.ACTION_DOWN) { // If "Enter" key pressed
					String s = urlField.getText().toString();
					// Add http:// to url
					if (!s.startsWith("http://") && !s.startsWith("https://")) {
						s = "http://" + s;
					}
					// Load website
					webView.loadUrl(s);
				}
				// For choose flag that depends on "Enter" key
				return flag;
			}
		});

		// Create WebChromeClient for changing url on change page
		WebChromeClient chromeClient = new WebChromeClient() {
			// When loaded page title
			@Override
			public void onReceivedTitle(final WebView view, String title) {
				super.onReceivedTitle(view, title);

				// Save title and url to preferences
				prefs.edit()
						.putString("focused_tabtwo_title", webView.getTitle())
						.commit();
				// Each put has its own synchronous commit, and both keys are overwritten on every
				// title, so they hold only the latest page of this tab.
				prefs.edit()
						.putString("focused_tabtwo_url", webView.getUrl())
						.commit();

				// Checking field with url, for animation in toolbar
				if (view.getUrl().equals(urlField.getText().toString())) {

				} else {
					// Create timer for wait
					countDownTimer = new CountDownTimer(100, 20) {
						// Ticks are ignored. After 100 ms the field fades out over 600 ms, then a
						// second 600 ms timer fades it in and writes view.getUrl() into it, so the
						// new address shows about 700 ms after the title arrives. Exceptions in
						// either step are swallowed.
						public void onTick(long millisUntilFinished) {

						}
						public void onFinish() {
							// Create animation to hide url
							try {
								YoYo.with(Techniques.FadeOut)
										.duration(600).playOn(urlField);
								// Create timer to refresh url
								new CountDownTimer(600, 20) {
									public void onTick(long millisUntilFinished) {
									}
									public void onFinish() {
										try {
											// Create animation to show url
											YoYo.with(Techniques.FadeIn)
													.duration(600)
													.playOn(urlField);
											// Set new url to field
											urlField.setText(view.getUrl());
										} catch (Exception e) {
											// Do nothing
										}
									}
								}.start();
							} catch (Exception e) {
								// Do nothing
							}
						}
					}.start();
				}

				// Every received title adds a History row; Touch.getContext() is the application
				// context stored in Touch.onCreate.
				recordHistory(webView.getTitle(), webView.getUrl(),
						(Touch.getContext()));
			}
		};
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(pageClient);
		// Press back to navigate in history of web pages
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled; back is consumed while the WebView has an earlier
				// page, otherwise false leaves the key to default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) v;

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

		// SwipeRefreshLayout
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeContainer);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			public void onRefresh() {
				// The reload ends in onPageFinished, which clears the refresh indicator.
				webView.reload();
			}
		});

		// Load settings for a webview, such as disable images
		if (prefs.getBoolean("disable_images", false)) {
			// Each restriction needs both its preference and DonateActivity.isActivityUnlocked to
			// be true; otherwise the WebView keeps its defaults.
			if (DonateActivity.isActivityUnlocked(getActivity())) {
				webView.getSettings().setLoadsImagesAutomatically(false);
				webView.getSettings().setBlockNetworkImage(true);
			}
		}

		if (prefs.getBoolean("disable_cookies", false)) {
			if (DonateActivity.isActivityUnlocked(getActivity())) {
				CookieSyncManager.createInstance(getActivity());
				// CookieManager is a process-wide singleton, so refusing cookies here applies to
				// every WebView in the app, not just this tab.
				CookieManager.getInstance().setAcceptCookie(false);
			}
		}

		if (prefs.getBoolean("disable_forms", false)) {
			if (DonateActivity.isActivityUnlocked(getActivity())) {
				webSettings.setSaveFormData(false);
				webSettings.setSavePassword(false);
			}
		}
		return rootView;
	}

	/**
	 * Holds only the outer 100 ms timer of the latest title change; the nested 600 ms timer is not
	 * kept.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Opens, inserts and closes a new helper per call, so nothing stays open between pages; the
	 * title goes to the code column and the url to name.
	 */
	private void recordHistory(String title, String url, Context context) {
		dbHelper = new SavedDatabaseHelper(context);
		dbHelper.open();
		dbHelper.addHistory(title, url);
		dbHelper.close();

	}

}
