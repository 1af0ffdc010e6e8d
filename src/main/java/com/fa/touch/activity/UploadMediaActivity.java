/*
 * Shows a mobile web page in a WebView, with a navigation drawer on the right, and lets the page's
 * file inputs pick an image from the gallery or from a new camera shot. onCreate sets the theme,
 * builds the toolbar and drawer, configures and loads the WebView, then calls startWebView to
 * install the page and chrome clients. When the page asks for a file, openFileChooser stores the
 * page's callback in mUploadMessage and the camera's target file in mCapturedImageURI, then starts
 * a chooser. onActivityResult reads both fields to answer that callback and then clears it. The
 * string "intent" extra decides whether leaving the screen plays a custom transition.
 */
package com.fa.touch.activity;

import android.app.ProgressDialog;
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
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fa.donation.DonateActivity;
import com.fa.touch.R;
import com.fa.touch.future.settings.FutureSettingsActivity;
import com.fa.touch.util.ThemeUtils;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;

public class UploadMediaActivity extends AppCompatActivity {
    final AppCompatActivity activity = this;
    public Uri imageUri;
    private WebView webView;
    private SharedPreferences preferences;
    /**
     * Callback from the page that is waiting for a picked file. openFileChooser sets it and
     * onActivityResult answers it and sets it back to null, so a result arriving with no pending
     * request is ignored.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * File the camera app is told to write to. It is only used as the answer when the chooser
     * returns OK with no data intent.
     */
    private Uri mCapturedImageURI = null;
    /**
     * String read from the launching intent's "intent" extra; only the value "reveal" changes
     * behaviour, selecting the close animation on exit.
     */
    private String intent;
    private Drawer result = null;
    /**
     * Request code shared by startActivityForResult in openFileChooser and the check in
     * onActivityResult; other request codes are left alone.
     */
    private static final int FILECHOOSER_RESULTCODE = 2888;
    /**
     * Installs the page client and chrome client on webView, so webView must already be assigned,
     * as onCreate does before calling this.
     */
    private void startWebView() {

        WebViewClient webViewClient = new WebViewClient() {
            ProgressDialog progressDialog;

            //If you will not use this method url links are opeen in new brower not in webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "ExternalLinks" is handed to whatever app handles
                // ACTION_VIEW. Every other URL is loaded into this same WebView, and returning
                // true tells the WebView the load was handled here in both cases.
                if (url.contains("ExternalLinks")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            //Show loader on url load
            public void onLoadResource(WebView view, String url) {
                // The dialog is created at most once per load: only for a resource URL containing
                // "androidexample", and only while no dialog exists. onPageFinished sets the field
                // back to null, so the next load can show it again.
                if (progressDialog == null && url.contains("androidexample")) {
                    progressDialog = new ProgressDialog(UploadMediaActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // Exceptions thrown while checking or dismissing the dialog are caught and
                    // printed, so finishing a page never fails here.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        };

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            // Left empty, so console messages routed here from the one-argument version below are
            // discarded.
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {


            }

            // The WebView of API 21 and later asks here: the same chooser, its one picked file
            // (null on cancel) handed on as an array.
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                openFileChooser(new ValueCallback<Uri>() {
                    public void onReceiveValue(Uri uri) {
                        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                }, "");
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Stored before anything can fail, so onActivityResult can find the callback when
                // the chooser returns.
                mUploadMessage = uploadMsg;
                try {

                    // Camera shots go to a fixed subfolder of the shared Pictures directory, which
                    // is created if it does not yet exist; the result of mkdirs is not checked.
                    File imageStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            "AndroidExampleFolder");

                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }

                    // The name uses the current time in milliseconds, for example IMG_123456.jpg
                    // at time 123456, so two shots taken at least a millisecond apart get
                    // different files.
                    File file = new File(

                            imageStorageDir + File.separator + "IMG_"
                                    + String.valueOf(System.currentTimeMillis())

                                    + ".jpg");

                    mCapturedImageURI = Uri.fromFile(file);


                    final Intent captureIntent = new Intent(

                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                    // EXTRA_OUTPUT makes the camera write the full image to mCapturedImageURI.
                    // That is why onActivityResult falls back to that URI when no data intent
                    // comes back.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                    i.addCategory(Intent.CATEGORY_OPENABLE);

                    i.setType("image/*");


                    Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});


                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

                } catch (Exception e) {

                    // Any failure while preparing or starting the chooser is only shown as a long
                    // toast; mUploadMessage stays set.
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();

                }

            }

            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                onConsoleMessage(cmsg.message(), cmsg.lineNumber(), cmsg.sourceId());
                // Returning true marks the message as handled, so the WebView's default console
                // output is skipped.
                return true; // suppress message
            }
        });


    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The parameter named intent hides the field of the same name, so in this method it is the
        // returned data, not the launch extra.
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {

            Uri result = null;

            // A cancelled or failed chooser answers the page with null, which the API 21 wrapper
            // in onShowFileChooser passes on as null rather than an array.
            if (resultCode != RESULT_OK) {

                result = null;

            } else {

                try {

                    // no data means the picture was taken with the camera
                    result = intent == null ? mCapturedImageURI : intent.getData();

                } catch (Exception e) {

                    // If reading the result throws, result stays null and the page still gets an
                    // answer below.
                    Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();

                }

            }

            // The callback is answered on every path through this branch and then cleared, so the
            // page is not left waiting and a later chooser starts fresh.
            mUploadMessage.onReceiveValue(result);

            mUploadMessage = null;

        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and leaves the screen only when no earlier page
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
            if (intent != null && intent.equals("reveal")) {
                // The transition is overridden right after finish so it replaces the default exit
                // animation; without "reveal" the default plays.
                overridePendingTransition(R.anim.close_feed, R.anim.open_add);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme must be set before the layout is inflated.
        if (ThemeUtils.isDarkTheme(this)) setTheme(R.style.AppThemeDark);
        // Views, including the toolbar and WebView, exist only after this inflation; the
        // findViewById calls below depend on it.
        setContentView(R.layout.activity_uploadmedia);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // The action bar comes from the toolbar set just above; Up is handled in
        // onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        //Check for intent
        intent = (String) getIntent().getSerializableExtra("intent");


        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.header)
                .build();

        // The drawer opens from the end edge. Its click listener maps positions one above each
        // item's place in the list: the first item is 1, people is 2, and the two section headers
        // fall on 5 and 11 with no case.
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

                ) // add the items we want to use with our Drawer
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Stays true for every branch except the browser fallback at position 12,
                        // which returns false.
                        boolean handled = true;
                        switch (position) {
                            case 1:
                                // Position 1 is the entry for this app itself, so it only closes
                                // the drawer instead of starting an activity.
                                result.closeDrawer();
                                break;
                            case 2:
                                // Positions 2 to 4 and 6 to 10 all open TabNavigationActivity,
                                // passing the page to show as the "page" extra.
                                Intent n = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                n.putExtra("page", "profile");
                                startActivity(n);
                                break;
                            case 3:
                                Intent g = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                g.putExtra("page", "groups");
                                startActivity(g);
                                break;
                            case 4:
                                Intent t = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                t.putExtra("page", "trending");
                                startActivity(t);
                                break;
                            case 6:
                                Intent p = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                p.putExtra("page", "pages");
                                startActivity(p);
                                break;
                            case 7:
                                Intent i = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                i.putExtra("page", "photos");
                                startActivity(i);
                                break;
                            case 8:
                                Intent today = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                today.putExtra("page", "onthisday");
                                startActivity(today);
                                break;
                            case 9:
                                Intent eventsIntent = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                eventsIntent.putExtra("page", "events");
                                startActivity(eventsIntent);
                                break;
                            case 10:
                                Intent savedIntent = new Intent(UploadMediaActivity.this, TabNavigationActivity.class);
                                savedIntent.putExtra("page", "saved");
                                startActivity(savedIntent);
                                break;
                            case 12:
                                // Open the companion app if installed, otherwise a web page
                                PackageManager manager = getPackageManager();

                                try {
                                    // getPackageInfo throws NameNotFoundException when the package
                                    // is not installed. That exception switches this case to the
                                    // browser fallback.
                                    manager.getPackageInfo(
                                            "com.fa.hub", PackageManager.GET_ACTIVITIES);
                                    Intent viewIntent = new Intent();
                                    viewIntent.setComponent(new ComponentName("com.fa.hub", "com.fa.app.activity.CareActivity"));
                                    startActivity(viewIntent);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/ExampleDeveloper/"));
                                    startActivity(browserIntent);
                                    handled = false;
                                }
                                break;
                            case 13:
                                Intent s = new Intent(UploadMediaActivity.this, FutureSettingsActivity.class);
                                startActivity(s);
                                break;
                        }

                        return handled;
                    }
                })
                .build();

        // Turns on the drawer library's keyboard support for this activity.
        result.getMaterialize().keyboardSupportEnabled(this, true);

        //Check Themes for Layout adjustments
        if (preferences.getBoolean("theme", true) == false && DonateActivity.isPlus(this)) {
            // The fixed dark colours apply only when the "theme" preference is false and isPlus is
            // true; the status bar colour needs API 21 or later.
            final ColorDrawable cd = new ColorDrawable(Color.parseColor("#303030"));

            getSupportActionBar().setBackgroundDrawable(cd);

            //Set status_bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#1D1D1D"));
            }
        }

        webView = (WebView) findViewById(R.id.uploadmedia_webview);
        // JavaScript, file access and zoom are enabled before the first load so the page can use
        // them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);

        // The client setup in startWebView runs after this load call.
        webView.loadUrl("https://m.facebook.com");

        startWebView();

        //Custom Theme with Color Pick
        ab.setDisplayShowHomeEnabled(false);
        ab.setElevation(0);
        // The custom colour needs both the "themecustom" preference and isPlus. An empty stored
        // string skips the block, so the action bar keeps the colour chosen earlier.
        if (preferences.getBoolean("themecustom", false) && DonateActivity.isPlus(this)) {
            String getPrefColor = preferences.getString("themecolor", "");
            if (!getPrefColor.equals("")) {
                // The colour is stored as a decimal integer string and parsed straight back into
                // an ARGB int.
                int color = (Integer.parseInt(getPrefColor));
                //Status Bar
                //Use Palette for set Transluent Status Bar
                Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                // Filling a 200 by 400 bitmap with the one colour lets Palette pick a dark vibrant
                // shade from it. If Palette finds no such swatch, the default 0 is used as the
                // tint.
                bitmap.eraseColor(color);

                Palette palette = Palette.generate(bitmap);
                int vibrant = palette.getVibrantColor(0);
                int vibrantDark = palette.getDarkVibrantColor(0);

                ColorDrawable cd = new ColorDrawable(color);
                getSupportActionBar().setBackgroundDrawable(cd);

                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // Only the status bar is tinted here; the navigation bar block below also tints
                // that bar.
                tintManager.setTintColor(vibrantDark);
            }
        }

        //Navigation Bar Color if enable
        if (preferences.getBoolean("navigation_color", false) && DonateActivity.isPlus(this)) {
            // System bar tinting applies only on API 19 (KITKAT) or later, and only when both
            // "navigation_color" and isPlus hold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Unlike the block above, this branch has a default for "themecolor" and tints
                // both status and navigation bars. The stored color is a decimal int string, so
                // the default is one as well.
                int color = Integer.parseInt(preferences.getString("themecolor", String.valueOf(Color.parseColor("#3a5a97"))));
                Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);

                Palette palette = Palette.generate(bitmap);
                int vibrant = palette.getVibrantColor(0);
                int vibrantDark = palette.getDarkVibrantColor(0);

                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setTintColor(vibrantDark);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up always leaves the screen, ignoring the WebView history that Back would walk,
                // but it uses the same "reveal" animation rule.
                finish();
                if (intent != null && intent.equals("reveal")) {
                    overridePendingTransition(R.anim.close_feed, R.anim.open_add);
                }
                return true;
        }
        // Returns false for any other item so it is not marked as handled here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
