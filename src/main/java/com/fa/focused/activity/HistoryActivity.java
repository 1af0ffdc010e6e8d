/*
 * Lists stored history rows from the saved-items database and opens a tapped row in the focused
 * browser. onCreate opens the database helper and keeps it open while the screen lives, because
 * the list's cursor and its filter queries both read through it; onDestroy detaches the cursor and
 * then closes the helper. setupHistoryList binds the rows, wires taps and filtering, and starts a
 * short timed reveal of the close button, intro text and list. When the app is not unlocked, an
 * interstitial ad is shown once it loads.
 */
package com.fa.focused.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.donation.DonateActivity;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.touch.activity.BaseActivity;
import com.fa.touch.free.R;
import com.fa.touch.util.ThemeUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

public class HistoryActivity extends BaseActivity {

    /** Adapter */
    private SimpleCursorAdapter cursorAdapter;

    /** Preferences */
    private SharedPreferences prefs;

    /** Interstitial Ads */
    private InterstitialAd interstitialAd;

    /** Database Helper */
    private SavedDatabaseHelper databaseHelper;

    /** List Reveal */
    private CountDownTimer revealTimer;

    /**
     * Must run after databaseHelper.open(), since it queries history right away and the filter
     * provider queries again later.
     */
    private void setupHistoryList() {
        // Setup cursor adapter
        Cursor historyCursor = databaseHelper.getHistory();

        String[] from = new String[]{"code", "name", "continent", "region"};
        // Fields on the UI to which we map
        int[] to = new int[]{R.id.code, R.id.name};

        // Flag 0 registers no content observer, so the list does not refresh by itself when the
        // table changes.
        cursorAdapter = new SimpleCursorAdapter(this,
                R.layout.list_item_saved, historyCursor, from, to, 0);
        // Attach cursor adapter to the ListView
        final ListView listView = (ListView) findViewById(R.id.listView);

        final SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
                cursorAdapter);
        // The wrapper needs the list view to drive its row animations, so this must happen before
        // the adapter is set.
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the adapter's cursor moved to the tapped row, so columns are read
                // straight from it.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                // Open in FocusedBrowsing
                Intent intent = new Intent(view.getContext(), FocusedBrowsingActivity.class);
                intent.putExtra("type", "websearch");
                // The "name" column is passed as the websearch value and also stored under
                // "focused_website"; commit writes it before the browser starts.
                intent.putExtra("websearch", name);

                prefs.edit().putString("focused_website", name).commit();

                startActivity(intent);
            }
        });

        // Behaviour when typing a search query
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                // Each typed filter string runs a new search query, and the adapter swaps in the
                // returned cursor.
                return databaseHelper.searchCountries(constraint.toString());
            }
        });

        /**
         * Reveal App
         */
        final ImageButton closeButton = (ImageButton) findViewById(R.id.closeWindow);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final TextView sera = (TextView) findViewById(R.id.textViewSera);

        // A single 200 ms countdown; ticks do nothing, and only onFinish starts the reveal.
        revealTimer = new CountDownTimer(200, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeButton.setVisibility(View.VISIBLE);
                // Timeline from the start: close button at 200 ms, intro text at 400 ms, list at
                // 800 ms, each text or button sliding up over 600 ms.
                YoYo.with(Techniques.SlideInUp)
                        .duration(600)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .playOn(closeButton);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sera.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp)
                                .duration(600)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .playOn(sera);
                    }
                }, 200);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        listView.setVisibility(View.VISIBLE);
                        // The list stays hidden until now, so rows are rebound and animated in
                        // only once it becomes visible.
                        animationAdapter.notifyDataSetChanged();
                    }
                }, 600);

            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, which finishes the activity, so the slide-down transition replaces
        // the default exit animation.
        overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        // Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Navigation Bar Color
        if (prefs.getBoolean("navigation_color", false)) {
            if (DonateActivity.isActivityUnlocked(this)) {
                ThemeUtils.applyNavigationColor(this);
            }
        }

        // Close Activity
        final ImageButton closeButton = (ImageButton) findViewById(R.id.closeWindow);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        applyTheme(true);

        // The rounded-top drawable gives the window its card-like background.
        getWindow().setBackgroundDrawableResource(R.drawable.card_roundedtop);

        // Open Database
        databaseHelper = new SavedDatabaseHelper(this);
        databaseHelper.open();

        // Setup adapter for ListView
        setupHistoryList();

        // Check API -> stable layout with light status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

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

        TextView txtSera = (TextView) findViewById(R.id.textViewSera);
        // The intro text is set here, before the reveal timer makes it visible.
        txtSera.setText(R.string.history_intro);
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyTheme(true);
    }

    @Override
    protected void onDestroy() {
        // The list's cursor, the database and the ad are released with the screen.
        cursorAdapter.changeCursor(null);
        // The cursor is detached first so it is closed before the database it reads from.
        databaseHelper.close();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
