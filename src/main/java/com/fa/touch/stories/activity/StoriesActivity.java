/*
 * Shows the stories screen: a four-page ViewPager, a bottom navigation bar that drives it, and a
 * toolbar whose title follows the selected tab. Tab taps move the pager, and page changes are fed
 * back to the bar through TabLayoutOnPageChangeListener, so each control keeps the other in step.
 * The options menu starts photo capture through StoryUtils or acts as back for the up arrow.
 */
package com.fa.touch.stories.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.fa.donation.DonateActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.util.TabLayoutOnPageChangeListener;
import com.fa.touch.stories.adapter.StoriesPagerAdapter;
import com.fa.touch.stories.util.StoryUtils;
import com.fa.touch.util.ThemeUtils;

/**
 * Hosts four pages in a ViewPager kept in step with a bottom navigation bar. The whole UI is built
 * only when both storage permissions are held, and again once the user grants them.
 */
public class StoriesActivity extends AppCompatActivity {

    /**
     * Views and the adapter are assigned only in the permission-granted branch of onCreate, so
     * they stay null while permission is pending; hideBottomNavigation and showBottomNavigation
     * need bottomNavigation to have been set there.
     */
    private StoriesPagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private AHBottomNavigation bottomNavigation;
    private SharedPreferences preferences;


    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] and grantResults[1] for
     * these two entries in this order.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Both branches make the same request with code 0, so the dialog is requested whether or not a
     * rationale would be shown.
     */
    private void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    storagePermissions,
                    0);
        } else {
            ActivityCompat.requestPermissions(this,
                    storagePermissions,
                    0);
        }
    }

    /**
     * Animated hide; each tab selection restores the bar again.
     */
    public void hideBottomNavigation() {
        bottomNavigation.hideBottomNavigation(true);
    }

    public void showBottomNavigation() {
        bottomNavigation.restoreBottomNavigation(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only TAKE_PHOTO_REQUEST with RESULT_OK triggers recreate(), which rebuilds the screen. Other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case StoryUtils.TAKE_PHOTO_REQUEST:
                    recreate();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate builds the screen only while both storage permissions are held, so granting
        // them rebuilds it.
        if (requestCode == 0 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a "type" extra equal to "websearch" swaps in the bottom slide animations; it runs
        // after super.onBackPressed() so that it applies to the closing transition.
        if (getIntent().getSerializableExtra("type") != null) {
            String intentString = (String) getIntent().getSerializableExtra("type");
            if (intentString != null && intentString.equals("websearch")) {
                overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and used below for the status-bar and navigation-bar options.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Light status-bar icons need API 23 (M) and are applied only when no custom theme is
            // set.
            if (!preferences.getBoolean("themecustom", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // The navigation bar is coloured only when the preference is on and DonateActivity
            // reports this context as unlocked.
            if (preferences.getBoolean("navigation_color", false) && DonateActivity.isContextUnlocked(this)) ThemeUtils.applyNavigationBarColor(this);

            viewPager = (ViewPager) findViewById(R.id.pager);
            pagerAdapter = new StoriesPagerAdapter(getFragmentManager(), this);
            viewPager.setAdapter(pagerAdapter);

            bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
            // Items are added in this order, so their indexes 0 to 3 match the pager pages and the
            // cases in onTabSelected; all share app_name as a title, which ALWAYS_HIDE keeps off
            // screen.
            AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_explore_black_36dp, R.color.colorPrimaryDark);
            AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_party_mode_black_36dp, R.color.colorPrimary);
            AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_favorite_black_36dp, R.color.colorPrimaryDark);
            AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.app_name, R.drawable.ic_style_black_36dp, R.color.colorPrimaryDark);
            bottomNavigation.addItem(item1);
            bottomNavigation.addItem(item2);
            bottomNavigation.addItem(item3);
            bottomNavigation.addItem(item4);
            bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FFFFFF"));
            bottomNavigation.setBehaviorTranslationEnabled(false);
            bottomNavigation.setAccentColor(Color.parseColor("#000000"));
            bottomNavigation.setInactiveColor(Color.parseColor("#727272"));
            bottomNavigation.setForceTint(true);
            bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
            bottomNavigation.setColored(false);
            bottomNavigation.setUseElevation(true);
            bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                @Override
                public boolean onTabSelected(int position, boolean wasSelected) {
                    // Smooth-scrolls the pager to the tapped tab; each case then sets the toolbar
                    // title and restores the bar in case hideBottomNavigation left it hidden.
                    viewPager.setCurrentItem(position, true);
                    switch (position) {
                        case 0:
                            getSupportActionBar().setTitle(R.string.snapshots);
                            bottomNavigation.restoreBottomNavigation(true);
                            break;
                        case 1:
                            getSupportActionBar().setTitle(R.string.stories);
                            bottomNavigation.restoreBottomNavigation(true);
                            break;
                        case 2:
                            getSupportActionBar().setTitle(R.string.favorites);
                            bottomNavigation.restoreBottomNavigation(true);
                            break;
                        case 3:
                            getSupportActionBar().setTitle(R.string.discover);
                            bottomNavigation.restoreBottomNavigation(true);
                            break;
                    }
                    return true;
                }
            });

            // Clearing first leaves exactly one listener linking page swipes back to the bar.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(bottomNavigation));
            // Page 0 matches the snapshots title set just below.
            viewPager.setCurrentItem(0);

            getSupportActionBar().setTitle(R.string.snapshots);
        } else {
            // Without both permissions the views stay unbound and only the permission request is
            // made.
            requestStoragePermissions();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stories, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.takephoto:
                StoryUtils.takePhoto(this);
                break;
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so the websearch transition
                // applies to it as well.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
