/*
 * Shows the about screen with a toolbar and an end-side navigation drawer that leads to the app's
 * other screens, then colours the action bar, status bar and navigation bar from stored
 * preferences. All of it happens in onCreate in a fixed order: theme, layout, toolbar, optional
 * dark bar colours, drawer, then the custom colour and navigation bar tints. Every bar-colour step
 * runs only when DonateActivity.isPlus reports true. The drawer listener maps the clicked position
 * to TabNavigationActivity with a "page" extra, to a settings activity, or to a help screen in
 * another package. The toolbar's up arrow finishes the activity through onOptionsItemSelected.
 */
package com.fa.touch.settings;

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
import android.view.MenuItem;
import android.view.View;

import com.fa.donation.DonateActivity;
import com.fa.touch.R;
import com.fa.touch.activity.TabNavigationActivity;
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

public class AboutActivity extends AppCompatActivity {

    /**
     * The app's default shared preferences, read in onCreate for the "theme", "themecustom",
     * "themecolor" and "navigation_color" keys.
     */
    private SharedPreferences preferences;
    /**
     * The built drawer; the click listener reads it to close the drawer, which works because
     * clicks can only arrive after build() has assigned this field.
     */
    private Drawer result;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The theme has to be set before the layout is inflated, or the views keep the light one.
        if (ThemeUtils.isDarkTheme(this)) setTheme(R.style.AppThemeDark);
        setContentView(R.layout.settings_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar from the layout becomes the action bar, so the later getSupportActionBar()
        // calls style and enable up navigation on this toolbar.
        setSupportActionBar(toolbar);

        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With "theme" set to false (its default is true) and the plus check passing, the bars
        // turn dark grey; the status bar colour call exists only from Lollipop, hence the version
        // check.
        if (!preferences.getBoolean("theme", true) && DonateActivity.isPlus(this)){
            ColorDrawable colorDrawable
                    = new ColorDrawable(Color.parseColor("#303030"));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor("#1D1D1D"));
            }
        }

        // The header shows only the header drawable and is handed to the drawer builder below,
        // which opens from the end side and draws under a translucent status bar.
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.header)
                .build();

        //Setup drawer layout
        result = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withAccountHeader(headerResult)
                .withDrawerGravity(Gravity.END)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.app_name)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_touch)),
                        new PrimaryDrawerItem().withName(R.string.tabs_people)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_profile)),
                        new PrimaryDrawerItem().withName(R.string.tabs_groups)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_groups)),
                        new PrimaryDrawerItem().withName(R.string.tabs_trending)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_trending)),
                        new SectionDrawerItem().withName(R.string.drawer_section_applications),
                        new PrimaryDrawerItem().withName(R.string.tabs_pages)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_pages)),
                        new PrimaryDrawerItem().withName(R.string.tabs_pictures)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_photos)),
                        new PrimaryDrawerItem().withName(R.string.tabs_onthisday)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_otd)),
                        new PrimaryDrawerItem().withName(R.string.tabs_events)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_onthisday)),
                        new PrimaryDrawerItem().withName(R.string.tabs_saved)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_saved)),
                        new SectionDrawerItem().withName(R.string.drawer_section_imprint),
                        new PrimaryDrawerItem().withName(R.string.tabs_help)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_help)),
                        new PrimaryDrawerItem().withName(R.string.tabs_settings)
                                .withIcon(getResources().getDrawable(R.drawable.btn_drawer_settings))
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View drawerView, int position, IDrawerItem drawerItem) {

                        Intent activity;

                        // Case numbers follow the order of addDrawerItems with the first item as
                        // 1, so 5 and 11 are the two section headings and fall to default; adding,
                        // removing or reordering items shifts every later case.
                        switch (position) {
                            // The first item names this app itself, so it only closes the drawer
                            // and starts nothing.
                            case 1:
                                result.closeDrawer();
                                break;
                            case 2:
                                // Each tab entry opens TabNavigationActivity with a "page" extra
                                // naming the tab to show, here "profile" for the people item.
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "profile");
                                startActivity(activity);
                                break;
                            case 3:
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "groups");
                                startActivity(activity);
                                break;
                            case 4:
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "trending");
                                startActivity(activity);
                                break;
                            case 6:
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "pages");
                                startActivity(activity);
                                break;
                            case 7:
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "photos");
                                startActivity(activity);
                                break;
                            case 8:
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "onthisday");
                                startActivity(activity);
                                break;
                            case 9:
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "events");
                                startActivity(activity);
                                break;
                            case 10:
                                activity = new Intent(AboutActivity.this, TabNavigationActivity.class);
                                activity.putExtra("page", "saved");
                                startActivity(activity);
                                break;
                            case 12:
                                // For help, getPackageInfo throws NameNotFoundException when the
                                // com.fa.hub package is not installed, so reaching the next line
                                // means it is present and its CareActivity is started by explicit
                                // component.
                                PackageManager manager = getPackageManager();
                                try {
                                    manager.getPackageInfo(
                                            "com.fa.hub", PackageManager.GET_ACTIVITIES);
                                    Intent i = new Intent();
                                    i.setComponent(new ComponentName("com.fa.hub",
                                            "com.fa.app.activity.CareActivity"));
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    // Without that package its store listing opens instead, and
                                    // this path returns false where every other path returns true.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fa.hub"));
                                    startActivity(intent);
                                    return false;
                                }
                                break;
                            case 13:
                                // The settings item opens FutureSettingsActivity with no extras.
                                activity = new Intent(AboutActivity.this, FutureSettingsActivity.class);
                                startActivity(activity);
                                break;
                            default:
                                break;
                        }

                        return true;
                    }
                })
                .build();

        result.getMaterialize().keyboardSupportEnabled(this, true);

        // "themecustom" also needs the plus check; "themecolor" holds a colour as a decimal int
        // string, and an empty or missing value skips the whole block.
        if (preferences.getBoolean("themecustom", false) && DonateActivity.isPlus(this)){
            String color = preferences.getString("themecolor", "");
            if (!color.equals("")) {
                // parseInt accepts signed values, e.g. "-16777216" is 0xFF000000, opaque black; a
                // non-numeric string throws NumberFormatException here, and onCreate does not
                // catch it.
                int colorInt = Integer.parseInt(color);

                // A bitmap filled with one solid colour lets Palette derive vibrant and dark
                // vibrant variants of it. When no swatch matches, the stored colour itself is
                // used.
                Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colorInt);

                Palette palette = Palette.generate(bitmap);

                int vibrantColor = palette.getVibrantColor(colorInt);
                int vibrantDarkColor = palette.getDarkVibrantColor(colorInt);

                ColorDrawable colorDrawable
                        = new ColorDrawable(vibrantColor);
                // The action bar takes the vibrant variant and the status bar tint takes the dark
                // vibrant one, so the status bar sits a shade darker than the toolbar whenever
                // Palette finds both swatches.
                getSupportActionBar().setBackgroundDrawable(colorDrawable);
                // This manager tints only the status bar; the navigation bar block below creates a
                // second manager, so when both options are on, that tint is applied after this
                // one.
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setTintColor(vibrantDarkColor);
            }
        }

        // navigation bar coloring
        if (preferences.getBoolean("navigation_color", false) && DonateActivity.isPlus(this)) {
            // Tinting of the system bars here is limited to KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // the stored color is a decimal int string, or empty or missing for the app's blue
                String storedColor = preferences.getString("themecolor", "");
                int color = storedColor.equals("") ? Color.parseColor("#3a5a97") : Integer.parseInt(storedColor);

                Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
                // This uses the same one-colour bitmap step as above, but only the dark vibrant
                // variant is used, falling back to the colour itself; this block does not require
                // "themecustom", so a stored colour can tint the bars even when the custom theme
                // is off.
                bitmap.eraseColor(color);
                Palette palette = Palette.generate(bitmap);
                int vibrantDarkColor = palette.getDarkVibrantColor(color);
                palette.getVibrantColor(0);

                // creates a new manager
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                // One tint colour covers both the status bar and the navigation bar for this
                // manager.
                tintManager.setTintColor(vibrantDarkColor);
            }
        }

    }

    /**
     * Only the up arrow is handled; it finishes the activity and still passes the item to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
