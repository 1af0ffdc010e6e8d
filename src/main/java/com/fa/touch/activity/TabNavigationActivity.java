/*
 * Shows one web page inside a WebView, picked by the "page" string extra, with a matching toolbar
 * title and a navigation drawer on the end side. onCreate sets the theme and layout, builds the
 * drawer, applies optional colours from default shared preferences, configures the WebView, and
 * finally maps the page key to a fixed address or a bundled asset. Tapping a drawer entry starts a
 * new instance of this same activity with a different key, so each section runs in its own
 * activity. The page and myWebView fields are filled in onCreate and read later by the menu
 * callbacks, so those callbacks depend on onCreate having finished.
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
import android.view.Menu;
import android.view.MenuItem;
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
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class TabNavigationActivity extends AppCompatActivity {

    /**
     * Default shared preferences, read for the dark-theme, advice, custom-colour and
     * navigation-bar settings.
     */
    private SharedPreferences preferences;
    /**
     * The built drawer, kept so the click listener can close it when the first entry is tapped.
     */
    private Drawer result;

    /**
     * The single WebView that shows the chosen page; the external-open menu action reads its
     * current URL.
     */
    private WebView myWebView;
    /**
     * Key taken from the "page" extra in onCreate; onCreateOptionsMenu reads it to decide whether
     * to show the browser menu.
     */
    private String page;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The licenses page is a local asset, so it gets no browser menu and therefore no
        // open-externally action. This runs after onCreate has set page.
        if(!page.equals("licenses")) {
            getMenuInflater().inflate(R.menu.browser, menu);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before the layout is inflated.
        if (ThemeUtils.isDarkTheme(this)) setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_tabs_browser);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; this class does not handle it itself, and it falls to the default
        // branch of onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.header)
                .build();

        // Entries are matched by position in the listener below. Counting the first item as 1,
        // positions 5 and 11 are the two section headers, so they have no case.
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
                    public boolean onItemClick(View view, int i, IDrawerItem drawerItem) {
                        // Positions 2 to 10 start a new instance of this activity with a page key;
                        // position 1 only closes the drawer. Any unmatched position, including the
                        // section headers, falls through to return true.
                        switch(i) {
                            case 1:
                                result.closeDrawer();
                                break;

                            case 2:
                                Intent profileIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                profileIntent.putExtra("page", "profile");
                                TabNavigationActivity.this.startActivity(profileIntent);
                                break;

                            case 3:
                                Intent groupsIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                groupsIntent.putExtra("page", "groups");
                                TabNavigationActivity.this.startActivity(groupsIntent);
                                break;

                            case 4:
                                Intent trendingIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                trendingIntent.putExtra("page", "trending");
                                TabNavigationActivity.this.startActivity(trendingIntent);
                                break;

                            case 6:
                                Intent pagesIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                pagesIntent.putExtra("page", "pages");
                                TabNavigationActivity.this.startActivity(pagesIntent);
                                break;

                            case 7:
                                Intent photosIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                photosIntent.putExtra("page", "photos");
                                TabNavigationActivity.this.startActivity(photosIntent);
                                break;

                            case 8:
                                Intent otdIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                otdIntent.putExtra("page", "onthisday");
                                TabNavigationActivity.this.startActivity(otdIntent);
                                break;

                            case 9:
                                Intent eventsIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                eventsIntent.putExtra("page", "events");
                                TabNavigationActivity.this.startActivity(eventsIntent);
                                break;

                            case 10:
                                Intent savedIntent = new Intent(TabNavigationActivity.this, TabNavigationActivity.class);
                                savedIntent.putExtra("page", "saved");
                                TabNavigationActivity.this.startActivity(savedIntent);
                                break;

                            case 12:
                                // Position 12 holds the help item but does not load the help page.
                                // It opens an activity in the com.fa.hub package if that package
                                // is installed, and otherwise opens a web link.
                                boolean isHubAppInstalled = false;
                                PackageManager pm = getPackageManager();
                                try {
                                    // getPackageInfo throws NameNotFoundException when the package
                                    // is absent, so reaching the next line proves it is installed.
                                    pm.getPackageInfo("com.fa.hub", PackageManager.GET_ACTIVITIES);
                                    isHubAppInstalled = true;
                                } catch (PackageManager.NameNotFoundException e) {}

                                if(isHubAppInstalled) {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.fa.hub", "com.fa.app.activity.CareActivity"));
                                    TabNavigationActivity.this.startActivity(intent);
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleDeveloper/"));
                                    TabNavigationActivity.this.startActivity(browserIntent);

                                    // Only this branch returns false; every other tap, handled or
                                    // not, returns true.
                                    return false;
                                }
                                break;

                            case 13:
                                TabNavigationActivity.this.startActivity(new Intent(TabNavigationActivity.this, FutureSettingsActivity.class));
                                break;
                        }

                        return true;
                    }
                })
                .build();

        // Lets the drawer react to the soft keyboard for this activity.
        result.getMaterialize().keyboardSupportEnabled(this, true);

        // The dark action bar applies only when the "theme" preference is explicitly false and
        // DonateActivity.isPlus reports true. A missing key counts as true, so it skips this
        // block.
        if(preferences.getBoolean("theme", true) == false) {
            if (DonateActivity.isPlus(this)) {

                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#303030"));

                // Apply it to the ActionBar instance from AppCompatActivity.
                getSupportActionBar().setBackgroundDrawable(colorDrawable);

                // The status bar colour can only be set on Lollipop and later, so older devices
                // keep the default.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getWindow().setStatusBarColor(Color.parseColor("#1D1D1D"));
            }
        }

        // Show daily advice
        if(preferences.getBoolean("daily_advice", true) == true) {
            // The snackbar's action button opens a store page in whatever app handles ACTION_VIEW.
            SnackbarManager.show(
                    Snackbar.with(getApplicationContext())
                            .type(SnackbarType.MULTI_LINE)
                            .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                            .color(getResources().getColor(R.color.headsupmain))
                            .actionColor(Color.WHITE)
                            .text(getString(R.string.advice_daily))
                            .actionLabel("OK")
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fa.daily.free"));
                                    startActivity(browserIntent);
                                }
                            })
                    , this
            );

            // Writes false straight away, so the advice appears on only one launch. apply() saves
            // asynchronously, and the flag is never reset here.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPref.edit().putBoolean("daily_advice" , false).apply();
        }

        // Create webview
        myWebView = (WebView) findViewById(R.id.TabsSettingsWebView);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());
        // This call replaces the plain WebViewClient set two lines up, so TouchWebViewClient is
        // the client in effect.
        myWebView.setWebViewClient(new TouchWebViewClient());
        myWebView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Back steps through WebView history while there is any;
                // at the first page it returns false, so the activity's normal back handling runs.
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    WebView webView = (WebView) v;

                    switch(keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if(webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });

        // Load page
        page = (String) getIntent().getSerializableExtra("page");

        if(page.equals("profile")) {
            myWebView.loadUrl("https://m.facebook.com/profile.php");
            getSupportActionBar().setTitle(R.string.tabs_people);
        } else if(page.equals("events")) {
            myWebView.loadUrl("https://m.facebook.com/events/");
            getSupportActionBar().setTitle(R.string.tabs_events);
        } else if(page.equals("trending")) {
            myWebView.loadUrl("https://m.facebook.com/search/trending-news/?ref=bookmark&app_id=YOUR_APP_ID");
            getSupportActionBar().setTitle(R.string.tabs_trending);
        } else if(page.equals("pages")) {
            myWebView.loadUrl("https://m.facebook.com/pages/launchpoint/?from=pages_nav_discover&ref=bookmarks");
            getSupportActionBar().setTitle(R.string.tabs_pages);
        } else if(page.equals("groups")) {
            myWebView.loadUrl("https://m.facebook.com/groups/");
            getSupportActionBar().setTitle(R.string.tabs_groups);
        } else if(page.equals("photos")) {
            myWebView.loadUrl("https://m.facebook.com/photos/");
            getSupportActionBar().setTitle(R.string.tabs_pictures);
        } else if(page.equals("onthisday")) {
            myWebView.loadUrl("https://m.facebook.com/onthisday/");
            getSupportActionBar().setTitle(R.string.tabs_onthisday);
        } else if(page.equals("saved")) {
            myWebView.loadUrl("https://m.facebook.com/saved/");
            getSupportActionBar().setTitle(R.string.tabs_saved);
        } else if(page.equals("help")) {
            myWebView.loadUrl("https://m.facebook.com/help/");
            getSupportActionBar().setTitle(R.string.tabs_help);
        } else if(page.equals("newssettings")) {
            myWebView.loadUrl("https://m.facebook.com/feed_preferences/home/");
            getSupportActionBar().setTitle(R.string.tabs_newssettings);
        } else if(page.equals("settings")) {
            myWebView.loadUrl("https://m.facebook.com/settings/");
            getSupportActionBar().setTitle(R.string.tabs_settings);
        } else if(page.equals("notifications")) {
            myWebView.loadUrl("https://m.facebook.com/settings/sms/");
            getSupportActionBar().setTitle(R.string.tabs_notifications);
        } else if(page.equals("licenses")) {
            myWebView.loadUrl("file:///android_asset/licenses.html");
            getSupportActionBar().setTitle(R.string.settings_about_licenses_title);
        } else {
            if (isWebUrl(page)) {
                myWebView.loadUrl(page);
            }
            getSupportActionBar().setTitle(R.string.tabs_messages);
        }

        // Apply custom color to Action Bar
        if (preferences.getBoolean("themecustom", false) == true) {
            // The colour is stored as a decimal string of a signed ARGB int. For example,
            // "-16777216" is 0xFF000000, opaque black. Integer.parseInt throws on anything that is
            // not a plain decimal integer, so "3a5a97" (no custom colour, as below) is skipped.
            String themecolor = preferences.getString("themecolor", "");
            // The stored value must be a decimal integer or the sentinel; any other text makes
            // parseInt throw NumberFormatException.
            if(!themecolor.equals("") && !themecolor.equals("3a5a97")) {
                int newColor = Integer.parseInt(themecolor);

                // Fills a bitmap with the single chosen colour, so Palette has only that colour to
                // work from when picking swatches.
                Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(newColor);

                Palette palette = Palette.generate(bitmap);
                int vibrantColor = palette.getVibrantColor(0);
                // A default of 0 is returned when no dark vibrant swatch is found, and 0 is a
                // fully transparent ARGB value. vibrantColor is computed but not used.
                int darkVibrantColor = palette.getDarkVibrantColor(0);

                ColorDrawable colorDrawable = new ColorDrawable(newColor);
                getSupportActionBar().setBackgroundDrawable(colorDrawable);

                // Tints the status bar with the darker swatch while the action bar uses the exact
                // stored colour.
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setTintColor(darkVibrantColor);
            }
        }

        // Apply color to Bottom Bar
        if (preferences.getBoolean("navigation_color", false) == true) {
            // SystemBarTintManager tinting is applied only from KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Here the default is the sentinel itself, so a missing preference skips the
                // block. The first colour block instead defaults to "" and checks for it
                // separately.
                String themecolor = preferences.getString("themecolor", "3a5a97");
                if(!themecolor.equals("3a5a97")) {
                    int newColor = Integer.parseInt(themecolor);

                    Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(newColor);

                    Palette palette = Palette.generate(bitmap);
                    int vibrantColor = palette.getVibrantColor(0);
                    int darkVibrantColor = palette.getDarkVibrantColor(0);

                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setNavigationBarTintEnabled(true);
                    // One tint colour covers both the status bar and the navigation bar. This
                    // second manager also re-tints the status bar set above.
                    tintManager.setTintColor(darkVibrantColor);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_external:
                // Opens whatever page the WebView is currently on, including links followed after
                // the first load, in an external app via ACTION_VIEW.
                String url = myWebView.getUrl();
                // An empty page (an unrecognised non-web "page") has no URL to hand on.
                if (url == null) return true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }
}
