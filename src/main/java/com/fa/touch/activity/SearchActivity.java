/*
 * Shows a mobile web search page for a query passed in the launching intent, inside a themed
 * WebView with a navigation drawer that opens from the right. onCreate does all the work in a
 * fixed order: it picks the theme before inflating the layout, sets up the WebView and its
 * back-key handling, and loads the search URL with the query. It then builds the drawer, whose
 * item positions map to TabNavigationActivity pages, settings or a help target. Last,
 * preference-driven color blocks recolor the action bar and tint the system bars, so they override
 * the earlier dark action-bar choice.
 */
package com.fa.touch.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fa.donation.DonateActivity;
import com.fa.touch.R;
import com.fa.touch.future.settings.FutureSettingsActivity;
import com.fa.touch.util.ThemeUtils;
import com.fa.touch.util.TouchWebViewClient;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SearchActivity extends AppCompatActivity {

	/**
	 * Held as a field so the click listener can close the drawer; it is assigned when build
	 * returns, before any click can reach the listener.
	 */
	private Drawer result;

	/**
	 * The search text taken from the intent extra and appended to the search URL.
	 */
	private String query;

	private SharedPreferences preferences;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are loaded first because the theme choice below depends on them and must
		// happen before setContentView.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);


        // The future theme is applied only when the preference is explicitly false. The default is
        // true. Themes are set before the layout is inflated; the dark one wins over it.
        if (!preferences.getBoolean("future", true)) {
            this.setTheme(R.style.FutureTheme);
        }
        if (ThemeUtils.isDarkTheme(this)) this.setTheme(R.style.AppThemeDark);
		setContentView(R.layout.activity_search);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// getSupportActionBar is non-null here because the toolbar was installed as the action bar
		// on the line above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When the "theme" preference is false and isPlus passes, the action bar gets a fixed dark
        // gray. The status bar color is only set on Lollipop and later, because setStatusBarColor
        // needs that API. The custom color block further down runs later and can replace this
        // background.
        if (!preferences.getBoolean("theme", true)) {
            if(DonateActivity.isPlus(this)){
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#303030"));
                getSupportActionBar().setBackgroundDrawable(colorDrawable);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#1D1D1D"));
                }
            }
        }
		
		WebView view = (WebView) findViewById(R.id.search_webview);
		WebSettings viewSettings = view.getSettings();
		viewSettings.setJavaScriptEnabled(true);
		viewSettings.setAllowFileAccess(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// KitKat and later get hardware layers; earlier versions fall back to software
			// rendering.
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		WebViewClient client = new WebViewClient();

		// A load with an empty query starts here; the load with the real query further down
		// supersedes it once the extra is read.
		view.loadUrl("https://m.facebook.com/search/?query=");
		view.setWebViewClient(client);

		view.setWebChromeClient(new WebChromeClient());
		// TouchWebViewClient is the client in effect, since it is the last one set.
		view.setWebViewClient(new TouchWebViewClient());

		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are handled, so the matching key-up cannot trigger a second
				// goBack.
				if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
				WebView webView = (WebView) v;

				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}
						// With no WebView history the listener returns false, letting the activity
						// handle back as usual.
						break;
				}
				return false;
			}
		});

		// If the extra is missing, query is null, and the concatenation produces a URL ending in
		// the text "null". The value is appended without encoding, so it must already be valid
		// inside a URL query.
		query = (String) getIntent().getSerializableExtra("query");

		view.loadUrl("https://m.facebook.com/search/?query=" + query);


		AccountHeader headerResult = new AccountHeaderBuilder()
				.withActivity(this)
				.withHeaderBackground(R.drawable.header)
				.build();

		// The drawer is anchored to the end edge and drawn under a translucent status bar, with
		// the header image above the items.
		result = new DrawerBuilder()
				.withActivity(this)
				.withTranslucentStatusBar(true)
				.withAccountHeader(headerResult)
				.withDrawerGravity(Gravity.END)
				.addDrawerItems(
						new PrimaryDrawerItem().withName(R.string.app_name).withIcon(getResources().getDrawable(R.drawable.btn_drawer_touch)),
						new PrimaryDrawerItem().withName(R.string.tabs_people).withIcon(getResources().getDrawable(R.drawable.btn_drawer_profile)),
						new PrimaryDrawerItem().withName(R.string.tabs_groups).withIcon(getResources().getDrawable(R.drawable.btn_drawer_groups)),
						new PrimaryDrawerItem().withName(R.string.tabs_trending).withIcon(getResources().getDrawable(R.drawable.btn_drawer_trending)),
						new SectionDrawerItem().withName(R.string.drawer_section_applications),
						new PrimaryDrawerItem().withName(R.string.tabs_pages).withIcon(getResources().getDrawable(R.drawable.btn_drawer_pages)),
						new PrimaryDrawerItem().withName(R.string.tabs_pictures).withIcon(getResources().getDrawable(R.drawable.btn_drawer_photos)),
						new PrimaryDrawerItem().withName(R.string.tabs_onthisday).withIcon(getResources().getDrawable(R.drawable.btn_drawer_otd)),
						new PrimaryDrawerItem().withName(R.string.tabs_events).withIcon(getResources().getDrawable(R.drawable.btn_drawer_onthisday)),
						new PrimaryDrawerItem().withName(R.string.tabs_saved).withIcon(getResources().getDrawable(R.drawable.btn_drawer_saved)),
						new SectionDrawerItem().withName(R.string.drawer_section_imprint),
						new PrimaryDrawerItem().withName(R.string.tabs_help).withIcon(getResources().getDrawable(R.drawable.btn_drawer_help)),
						new PrimaryDrawerItem().withName(R.string.tabs_settings).withIcon(getResources().getDrawable(R.drawable.btn_drawer_settings))

				)
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
					@Override
					public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
						// Positions match the listed items offset by one: the first item is 1, and
						// the section headers land on 5 and 11, which have no case. Any item added
						// or reordered in the list above shifts every later case.
						switch (position) {
							case 1:
								result.closeDrawer();
								break;
							case 2:
								Intent profileIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								profileIntent.putExtra("page", "profile");
								startActivity(profileIntent);
								break;

							case 3:
								Intent groupsIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								groupsIntent.putExtra("page", "groups");
								startActivity(groupsIntent);
								break;

							case 4:
								Intent trendingIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								trendingIntent.putExtra("page", "trending");
								startActivity(trendingIntent);
								break;

							case 6:
								Intent pagesIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								pagesIntent.putExtra("page", "pages");
								startActivity(pagesIntent);
								break;
							case 7:
								Intent photosIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								photosIntent.putExtra("page", "photos");
								startActivity(photosIntent);
								break;
							case 8:
								Intent otdIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								otdIntent.putExtra("page", "onthisday");
								startActivity(otdIntent);
								break;
							case 9:
								Intent eventsIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								eventsIntent.putExtra("page", "events");
								startActivity(eventsIntent);
								break;
							case 10:
								Intent savedIntent = new Intent(SearchActivity.this, TabNavigationActivity.class);
								savedIntent.putExtra("page", "saved");
								startActivity(savedIntent);
								break;

							case 12:
								// Help checks whether the com.fa.hub package is installed.
								// getPackageInfo throws NameNotFoundException when it is absent,
								// and the catch turns that into false.
								PackageManager PM = getPackageManager();
								boolean app_installed = false;

								try {
									PM.getPackageInfo("com.fa.hub", PackageManager.GET_ACTIVITIES);
									app_installed = true;
								} catch (PackageManager.NameNotFoundException e) {
									app_installed = false;
								}

								if (app_installed) {
									Intent intent = new Intent();
									intent.setComponent(new ComponentName("com.fa.hub", "com.fa.app.activity.CareActivity"));
									startActivity(intent);
								} else {
									String url = "https://twitter.com/ExampleDeveloper/";
									Intent baseIntent = new Intent(Intent.ACTION_VIEW);
									baseIntent.setData(Uri.parse(url));
									startActivity(baseIntent);
									// Only this fallback branch returns false; every other path,
									// including positions with no case, returns true to the drawer
									// library.
									return false;
								}
								break;

							case 13:
								// Settings opens FutureSettingsActivity without extras.
								Intent settingsIntent = new Intent(SearchActivity.this, FutureSettingsActivity.class);
								startActivity(settingsIntent);
								break;
						}
						return true;
					}
				})
				.build();

		result.getMaterialize().keyboardSupportEnabled(this, true);



		// Custom coloring needs both the themecustom preference and isPlus. An empty stored color
		// skips it entirely, so no default color applies here.
		if (preferences.getBoolean("themecustom", false)) {
            if(DonateActivity.isPlus(this)){
                String themecolor = preferences.getString("themecolor", "");
                if(!themecolor.equals("")){

                    // Integer.parseInt throws NumberFormatException if the stored string is not a
                    // decimal int, so the color must be saved in that form.
                    int themecolornr = Integer.parseInt(themecolor);


                    // A 200x400 bitmap filled with the single color gives Palette something to
                    // analyze, so a darker vibrant shade can be derived from one color.
                    Bitmap b = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                    b.eraseColor(themecolornr);

                    Palette p = Palette.generate(b);
                    int vibrantColor = p.getVibrantColor(0);
                    // If Palette finds no dark vibrant swatch, the default 0 is returned, which is
                    // a fully transparent tint.
                    int vibrantDarkColor = p.getDarkVibrantColor(0);

                    ColorDrawable colorDrawable = new ColorDrawable(themecolornr);
                    getSupportActionBar().setBackgroundDrawable(colorDrawable);

                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setStatusBarTintEnabled(true);
                    // Only the status bar is tinted here; the navigation bar is left alone unless
                    // the block below enables it.
                    tintManager.setTintColor(vibrantDarkColor);

                }


            }
		}


        /* Navigation Bar Color */
        if (preferences.getBoolean("navigation_color", false)) {
            // This block is independent of themecustom and isPlus and runs on KitKat and later.
            // When no themecolor is stored, the default from the existing comment below is parsed
            // instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The stored color is a decimal int string, so the default must be one as well
                String themecolor = preferences.getString("themecolor", String.valueOf(Color.parseColor("#3a5a97")));


                int themecolornr = Integer.parseInt(themecolor);
                Bitmap b = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                b.eraseColor(themecolornr);

                Palette p = Palette.generate(b);
                int vibrantColor = p.getVibrantColor(0);
                int vibrantDarkColor = p.getDarkVibrantColor(0);

                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // Here both the status bar and the navigation bar take the derived dark vibrant
                // color, so for status-bar tinting this block runs after, and is layered over, the
                // custom block above.
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setTintColor(vibrantDarkColor);
            }
        }
	}


	@Override
	protected void onResume() {
		// Adds nothing beyond the superclass behavior.
		super.onResume();
	}

}
