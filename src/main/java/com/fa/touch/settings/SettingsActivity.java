/*
 * Builds a settings screen with a toolbar that has an up arrow and an end-side navigation drawer,
 * then optionally recolors the toolbar and status bar from a stored theme color. Drawer clicks are
 * routed by position: most open TabNavigationActivity with a "page" extra naming the tab, one
 * launches an activity in another installed package or falls back to its store page, and the last
 * opens FutureSettingsActivity. The drawer is kept in a field so the click listener can close it,
 * and the theme step runs only after the action bar exists, because it paints that bar's
 * background.
 */
package com.fa.touch.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.fa.touch.R;
import com.fa.touch.activity.TabNavigationActivity;
import com.fa.touch.future.settings.FutureSettingsActivity;
import com.fa.touch.util.PrefUtils;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Activity hosting the settings layout; it adds its own drawer rather than sharing one with the
 * tab screens it navigates to.
 */
public class SettingsActivity extends AppCompatActivity {

    Context mContext;
    private Preference  openLicenses, mProfileImagePref;
    private Preference openCarePreference;
    /**
     * Default shared preferences, the same store PrefUtils reads through the application context,
     * so the "themecustom" flag and the "themecolor" value come from one place.
     */
    private SharedPreferences preferences;
    /**
     * Held as a field so the drawer click listener can call closeDrawer on it; the listener has a
     * local of the same name that shadows it.
     */
    private Drawer result;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before findViewById, since the toolbar lives in this layout.
        setContentView(R.layout.settingsactivity);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar
        // non-null for the up arrow and for the later background color.
        setSupportActionBar(toolbar);

        // Handle Toolbar

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Header shown at the top of the drawer, with a fixed background drawable and no accounts
        // added.
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.header)
                .build();
        // Drawer opens from the end edge, and the order of addDrawerItems fixes the positions
        // matched in the click switch below.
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
                        new PrimaryDrawerItem().withName(R.string.tabs_settings).withIcon(getResources().getDrawable(R.drawable.btn_drawer_settings)))
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {

                    // Counting the added items from 1, the app name is 1, the tab items are 2 to 4
                    // and 6 to 10, help is 12 and settings is 13; the section rows at 5 and 11
                    // match no case and do nothing.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Stays true for every position except the store fallback at 146, and is
                        // what this listener returns.
                        boolean result = true;
                        Intent intent;
                        switch (position) {
                            case 1:
                                // Uses the outer field explicitly because the local boolean
                                // declared above hides it.
                                SettingsActivity.this.result.closeDrawer();
                                break;
                            case 2:
                                // Each tab case starts TabNavigationActivity with a "page" string;
                                // position 2, the people item, sends "profile".
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "profile");
                                startActivity(intent);
                                break;
                            case 3:
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "groups");
                                startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "trending");
                                startActivity(intent);
                                break;
                            case 6:
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "pages");
                                startActivity(intent);
                                break;
                            case 7:
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "photos");
                                startActivity(intent);
                                break;
                            case 8:
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "onthisday");
                                startActivity(intent);
                                break;
                            case 9:
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "events");
                                startActivity(intent);
                                break;
                            case 10:
                                intent = new Intent(SettingsActivity.this, TabNavigationActivity.class);
                                intent.putExtra("page", "saved");
                                startActivity(intent);
                                break;
                            case 12:
                                // start care activity, or open its store page if it isn't installed
                                PackageManager pm = getPackageManager();
                                try {
                                    // Serves only as an installed check: getPackageInfo throws
                                    // NameNotFoundException when the package is absent, which
                                    // jumps straight to the store fallback.
                                    pm.getPackageInfo("com.fa.hub", PackageManager.GET_ACTIVITIES);
                                    Intent openCareIntent = new Intent();
                                    // Explicit component naming a package and class, so the start
                                    // goes to that one activity with no intent resolution.
                                    openCareIntent.setComponent(new ComponentName("com.fa.hub", "com.fa.app.activity.CareActivity"));
                                    startActivity(openCareIntent);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Intent careIntent = new Intent(Intent.ACTION_VIEW);
                                    // ACTION_VIEW on an https store link, which a store app or a
                                    // browser can handle.
                                    careIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fa.hub"));
                                    startActivity(careIntent);
                                    // The only path that makes the listener return false.
                                    result = false;
                                }
                                break;
                            case 13:
                                // The settings item opens the newer settings screen on top of this
                                // one.
                                startActivity(new Intent(SettingsActivity.this, FutureSettingsActivity.class));
                                break;
                        }
                        return result;
                    }

                })
                .build();
        result.getMaterialize().keyboardSupportEnabled(this, true);

        // Handle Status Bar Color

        boolean usetheme = preferences.getBoolean("themecustom", true);

        // The flag defaults to true, so custom coloring happens only when "themecustom" has been
        // stored as false.
        if(usetheme == false){
            String color =  PrefUtils.getString("themecolor", "");

            // An empty string means no color was stored, and the default toolbar and status bar
            // colors stay.
            if(color.equals("")){

            } else {
                // The stored value is a decimal ARGB int, so "-1" gives 0xFFFFFFFF, opaque white.
                // A non-numeric string makes parseInt throw here.
                int c = Integer.parseInt(color);
                // Initialize a new Bitmap object
                Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);

                bitmap.eraseColor(c); // fill bitmap with the theme color

                // Generate the Palette synchronously
                Palette p = Palette.generate(bitmap);

                // A one-color bitmap may produce no vibrant or no dark vibrant swatch. In that
                // case the stored color itself is used.
                int vibrantColor = p.getVibrantColor(c);
                int darkVibrantColor = p.getDarkVibrantColor(c);

                // Set the toolbar background color
                ColorDrawable colorDrawableOne = new ColorDrawable(vibrantColor);
                // Because the toolbar is the support action bar, this recolors the toolbar itself.
                getSupportActionBar().setBackgroundDrawable(colorDrawableOne);

                // The status bar is tinted through this helper, not by setting a window color.
                SystemBarTintManager tintManager = new SystemBarTintManager(this);

                // Tint the status bar with the dark vibrant color
                tintManager.setStatusBarTintEnabled(true);

                // Uses the darker swatch so the status bar sits one shade below the toolbar.
                tintManager.setTintColor(darkVibrantColor);
            }
        }

    }


    /**
     * Handles only the up arrow enabled in onCreate; other items go straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Closing this activity returns to whatever started it, not to a fixed parent
                // screen.
                finish();
                break;

        }
        // Reached after finish too, so the superclass still sees every item and its return value
        // is passed on.
        return super.onOptionsItemSelected(item);
    }

}
