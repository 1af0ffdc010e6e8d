/*
 * Hosts a paged set of three focused-browsing tabs and offers a shared way to open links. The
 * static openUrl reads the "browser_selection" preference and, for a non-empty URL, either starts
 * this activity with a websearch extra, hands the link to an external viewer, or opens it in a
 * Chrome custom tab. Inside the activity, getStartUrl turns the launching intent into a URL or a
 * marker word for the tabs to load. A grid bottom sheet acts on whichever page the pager shows,
 * reading that tab's title and URL from preference keys per position. When the app is not
 * unlocked, an interstitial ad is loaded and shown as soon as it arrives.
 */
package com.fa.focused.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fa.donation.DonateActivity;
import com.fa.focused.adapter.FocusedTabsPagerAdapter;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.touch.Touch;
import com.fa.touch.activity.BaseActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.settings.FutureSettingsDetailsActivity;
import com.fa.touch.util.ThemeUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.novoda.simplechromecustomtabs.SimpleChromeCustomTabs;
import com.novoda.simplechromecustomtabs.navigation.IntentCustomizer;
import com.novoda.simplechromecustomtabs.navigation.SimpleChromeCustomTabsIntentBuilder;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import es.dmoral.toasty.Toasty;

import java.util.Random;

public class FocusedBrowsingActivity extends BaseActivity
{
	/** Access SharedPreferences */
	private SharedPreferences prefs;

	/** Facebook Interstitial Advs*/
	private InterstitialAd interstitialAd;

	/** ShimmerFrameLayout */
	private ShimmerFrameLayout shimmerContainer;

	/** LinearLayout */
	private LinearLayout focusLayout;

	private ViewPager pager;

	private FocusedTabsPagerAdapter pagerAdapter;

	private String searchType;
	private String searchQuery;

	private SavedDatabaseHelper databaseHelper;

	/**
	 * Static, so it holds no activity; the toolbar colour is resolved from the default context
	 * each time a tab is built, not when the class loads.
	 */
	private static final IntentCustomizer customTabsCustomizer = new IntentCustomizer() {
		@Override
		public SimpleChromeCustomTabsIntentBuilder onCustomiseIntent(SimpleChromeCustomTabsIntentBuilder builder) {
			return builder
					.withToolbarColor(ContextCompat.getColor(Touch.getDefaultContext(), android.R.color.white))
					.showingTitle()
					.withUrlBarHiding()
					.withDefaultShareMenuItem();
		}
	};

	/**
	 * The chooser title comes from the same string resource used as the clipboard label, and the
	 * subject extra is always sent empty.
	 */
	private void shareText(String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		startActivity(Intent.createChooser(shareIntent, getString(R.string.uploadmedia)));
	}

	/**
	 * Open a URL
	 * @param url
	 * @param activity
     */
	public static void openUrl(String url, Activity activity) {

		final Context appContext = activity;

		// The default "focused" applies when the preference was never set; a stored value other
		// than the three handled here opens nothing.
		final String browserChoice = PreferenceManager.getDefaultSharedPreferences(Touch.getDefaultContext()).getString("browser_selection", "focused");

		if (browserChoice.equals("focused")) {
			// Null and empty URLs are dropped silently in every branch, so callers need no check
			// of their own.
			if (url != null && !url.equals("")) {
				Intent intent = new Intent(activity, FocusedBrowsingActivity.class);
				intent.putExtra("type", "websearch");
				intent.putExtra("websearch", url);
				activity.startActivity(intent);
			}
		} else if (browserChoice.equals("external")) {


			if (url != null && !url.equals("")) {
				Uri webpage = Uri.parse(url);

				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					webpage = Uri.parse("http://" + url);
				}

				Intent openIntent = new Intent(Intent.ACTION_VIEW, webpage);
				// The new-task flag lets startActivity run from a context that is not an Activity,
				// as the default context here may be.
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Starting only when some app resolves the intent avoids ActivityNotFoundException
				// when no browser is installed.
				if (openIntent.resolveActivity(Touch.getDefaultContext().getPackageManager()) != null) {
					Touch.getDefaultContext().startActivity(openIntent);
				}

				// The ad is requested after the link has already been handed off, and shows only
				// once it finishes loading; a load error is ignored.
				if (!DonateActivity.isContextUnlocked(appContext)) {

					// Must be final so the listener below can capture it and call show() on the same
					// object.
					final InterstitialAd adObject = new InterstitialAd(activity, activity.getResources().getString(R.string.ad_focused_id));
					adObject.setAdListener(new InterstitialAdListener() {

						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}

						@Override
						public void onError(Ad ad, AdError adError) {
						}

						@Override
						public void onInterstitialDismissed(Ad ad) {
						}

						@Override
						public void onAdLoaded(Ad ad) {
							adObject.show();
						}

						@Override
						public void onAdClicked(Ad ad) {
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}

					});
					adObject.loadAd();
				}
			}
		} else if (browserChoice.equals("chrome")) {

			if (url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);

				// Loading begins before navigateTo, but show() runs only in onAdLoaded, so the
				// custom tab opens first and the ad appears whenever loading completes.
				if (!DonateActivity.isContextUnlocked(appContext)) {

					final InterstitialAd adObject = new InterstitialAd(activity, activity.getResources().getString(R.string.ad_focused_id));
					adObject.setAdListener(new InterstitialAdListener() {

						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}

						@Override
						public void onError(Ad ad, AdError adError) {
						}

						@Override
						public void onInterstitialDismissed(Ad ad) {
						}

						@Override
						public void onAdLoaded(Ad ad) {
							adObject.show();
						}

						@Override
						public void onAdClicked(Ad ad) {
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}

					});
					adObject.loadAd();
				}

				SimpleChromeCustomTabs.getInstance().withIntentCustomizer(customTabsCustomizer).navigateTo(uri, activity);
			}
		}
	}

	private void saveTab(String nameSave, String urlSave) {

		// Add new Item
		databaseHelper = new SavedDatabaseHelper(this);
		// Each save opens and closes its own helper, so nothing is held open between saves; the
		// tab title is stored as the name and its URL as the second value.
		databaseHelper.open();
		databaseHelper.addCountry(nameSave, urlSave);
		databaseHelper.close();
		Toasty.success(this, getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
	}

	private void copyToClipboard(String url_string) {
		ClipboardManager clipboard = (ClipboardManager)
				getSystemService(Context.CLIPBOARD_SERVICE);
		// The label is only a description for the clipboard; the copied text is the URL, which is
		// an empty string when the tab's key was never stored.
		ClipData clip = ClipData.newPlainText(getString(R.string.uploadmedia), url_string);
		clipboard.setPrimaryClip(clip);
	}

	private void openExternal(String url) {
		Uri webpage = Uri.parse(url);

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			webpage = Uri.parse("http://" + url);
		}

		Intent openIntent = new Intent(Intent.ACTION_VIEW, webpage);
		if (openIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(openIntent);
		}
	}

	/**
	 * Define startUrl
	 * @return valid string
	 */
	public String getStartUrl() {

		// Requires prefs to be set, so this must not run before onCreate; it also fills searchType
		// and searchQuery as a side effect.
		Intent intent = getIntent();

		// Besides a real URL the result can be the marker "empty" (nothing to load) or "homepage"
		// (load the stored home page), and it can also be null when a VIEW intent has no data.
		String startUrl = "empty";

		if (intent != null) {
			final String action = intent.getAction();

			// Checks run in order: a VIEW intent wins, then this activity's own action string,
			// then a "type" extra, then the home-page preference.
			if (Intent.ACTION_VIEW.equals(action)) {
				startUrl = intent.getDataString();

			} else if ("com.fa.focused.FocusedBrowsingActivity".equals(action)) {
				if (intent.getDataString() != null) {

					startUrl = intent.getDataString();
				} else {
					startUrl = "empty";
				}

			} else if (getIntent().getSerializableExtra("type") != null) {
				searchType = (String)getIntent().getSerializableExtra("type");

				if (searchType != null) {
					searchQuery = (String)getIntent().getSerializableExtra("websearch");

					// An intent built by openUrl has no action and carries type "websearch" with
					// websearch "example.com", so the result is "example.com"; any other type
					// value leaves "empty".
					if (searchType.equals("websearch")) {
						startUrl = searchQuery;
					}
				} else {
					startUrl = "empty";
				}

			} else {
				/**
				 * Define home page
				 */
				String homePageOne = prefs.getString("homepage_one", "");

				// A stored home page yields the marker rather than the address itself.
				if (!homePageOne.equals("")) {
					startUrl = "homepage";
				} else {
					startUrl = "empty";
				}
			}

		}

		return startUrl;
	}

	/**
	 * Start Shimmer animation
	 */
	public void startShimmer() {

		// The container stays null below Jelly Bean because onCreate only looks it up there; the
		// attach check keeps the animation from being driven on a view not in a window.
		if (shimmerContainer != null) {
			if (ViewCompat.isAttachedToWindow(shimmerContainer.getRootView())) {
				shimmerContainer.startShimmerAnimation();
			}
		}
	}

	/**
	 * Stop Shimmer animation
	 */
	public void stopShimmer() {

		if (shimmerContainer != null) {
			if (ViewCompat.isAttachedToWindow(shimmerContainer.getRootView())) {
				shimmerContainer.stopShimmerAnimation();
			}
		}
	}

	/**
	 * Show Bottom Sheet
	 */
	public void showBottomSheet() {
		// Grid-mode sheet built from the sheet_focused menu; each copy, share, open or save item
		// acts on the page currently shown.
		BottomSheetBuilder bottomSheetBuilder = new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog).setMode(BottomSheetBuilder.MODE_GRID).setMenu(R.menu.sheet_focused);

		bottomSheetBuilder.setItemClickListener(new BottomSheetItemClickListener() {
			@Override
			public void onBottomSheetItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_copy:
						// Positions 0, 1 and 2 map to the tabone, tabtwo and tabthree keys; any
						// other position does nothing for these items.
						if (pager.getCurrentItem() == 0) {
							copyToClipboard(prefs.getString("focused_tabone_url", ""));
						} else if (pager.getCurrentItem() == 1) {
							copyToClipboard(prefs.getString("focused_tabtwo_url", ""));
						} else if (pager.getCurrentItem() == 2) {
							copyToClipboard(prefs.getString("focused_tabthree_url", ""));
						}
						break;
					case R.id.action_share:
						if (pager.getCurrentItem() == 0) {
							shareText(prefs.getString("focused_tabone_url", ""));
						} else if (pager.getCurrentItem() == 1) {
							shareText(prefs.getString("focused_tabtwo_url", ""));
						} else if (pager.getCurrentItem() == 2) {
							shareText(prefs.getString("focused_tabthree_url", ""));
						}
						break;
					case R.id.action_external:
						if (pager.getCurrentItem() == 0) {
							openExternal(prefs.getString("focused_tabone_url", ""));
						} else if (pager.getCurrentItem() == 1) {
							openExternal(prefs.getString("focused_tabtwo_url", ""));
						} else if (pager.getCurrentItem() == 2) {
							openExternal(prefs.getString("focused_tabthree_url", ""));
						}
						break;
					case R.id.action_save:
						if (pager.getCurrentItem() == 0) {
							// Title and URL are read from matching keys of the same tab, so the
							// saved row pairs the right name with its link.
							saveTab(prefs.getString("focused_tabone_title", ""), prefs.getString("focused_tabone_url", ""));
						} else if (pager.getCurrentItem() == 1) {
							saveTab(prefs.getString("focused_tabtwo_title", ""), prefs.getString("focused_tabtwo_url", ""));
						} else if (pager.getCurrentItem() == 2) {
							saveTab(prefs.getString("focused_tabthree_title", ""), prefs.getString("focused_tabthree_url", ""));
						}
						break;
					case R.id.action_saved:
						startActivity(new Intent(FocusedBrowsingActivity.this, SavedActivity.class));
						overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);
						break;
					case R.id.action_settings:
						Intent intent = new Intent(FocusedBrowsingActivity.this, FutureSettingsDetailsActivity.class);
						intent.putExtra("page", "focused");
						startActivity(intent);
						break;
				}

				// Runs after every item click, whatever the item, setting the navigation bar to
				// black on Lollipop and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setNavigationBarColor(Color.parseColor("#000000"));
				}
			}
		});
		bottomSheetBuilder.createDialog().show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below, and prefs before anything that
		// reads preferences.
		setContentView(R.layout.activity_browser);

		/** SharedPreferences */
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		pager = (ViewPager) findViewById(R.id.pager);
		InkPageIndicator indicator = (InkPageIndicator) findViewById(R.id.indicator);
		pagerAdapter = new FocusedTabsPagerAdapter(getFragmentManager(), this);
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		// Keeps up to two pages on each side of the current one alive, so with three tabs the
		// other two stay built while one is shown.
		pager.setOffscreenPageLimit(2);

		if (prefs.getBoolean("navigation_color", false)) {
			// The navigation colour applies only when both the preference is on and the activity
			// is unlocked.
			if (DonateActivity.isActivityUnlocked(this)) {
				ThemeUtils.applyNavigationColor(this);
			}
		}

		// Fetch ShimmerFrameLayout
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
		}

		applyTheme(true);

		// Show Shimmer
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Guarded by the same API check as the lookup above, so shimmerContainer is never null
			// here.
			shimmerContainer.setVisibility(View.VISIBLE);
		}

		// Show FocusedLayout
		focusLayout = (LinearLayout) findViewById(R.id.focusLayout);
		focusLayout.setVisibility(View.VISIBLE);

		// The back and menu buttons get listeners only on Lollipop and later; on older versions
		// tapping them does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ImageButton closeWindow = (ImageButton) findViewById(R.id.back);
			closeWindow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});

			TextView settings = (TextView) findViewById(R.id.favorize_button);
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBottomSheet();
				}
			});
		}

		// Fetch Incoming Intent
		getIntent();

		// Check API -> stable layout with light status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		// The ad is created only for a locked activity, which is why onDestroy checks the field
		// for null.
		if (!DonateActivity.isActivityUnlocked(this)) {

			// Create an instance of the ad
			interstitialAd = new InterstitialAd(this, getResources().getString(R.string.ad_focused_id));
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onError(Ad ad, AdError adError) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {

				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Shows the interstitial as soon as it has loaded; errors and dismissals need
					// no handling.
					interstitialAd.show();
				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
			interstitialAd.loadAd();
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getStartUrl reads the new intent when the tabs resume.
		setIntent(intent);

		Random rand = new Random();

		// Create random int from 0 to 1.000.000.000
		int randId = rand.nextInt((1000000000 - 0) + 1) + 0;
		prefs.edit().putInt("focused_intentchange", randId).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-applies the theme on every resume, not only when the activity is created.
		applyTheme(true);
	}

	@Override
	protected void onDestroy() {
		// The ad exists only when the activity was locked at creation.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}
}
