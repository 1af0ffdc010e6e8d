/*
 * Shows the saved entries from SavedDatabaseHelper as a list and, when one is tapped, opens
 * FocusedBrowsingActivity to search for that entry's name. onCreate opens the database before
 * setupViews, which binds its cursor to the ListView through an animated wrapper, routes typed
 * filtering to searchCountries, and staggers the entrance of the close button, title and list with
 * a short timer and two delayed posts. The tapped name is also stored under "focused_website",
 * which TabOneFragment.onResume loads once and resets to "empty". For users who have not donated,
 * an interstitial ad is loaded and shown as soon as it arrives, and onDestroy releases the cursor,
 * database and ad.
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

public class SavedActivity extends BaseActivity {
    private ListView listView;
    private SavedDatabaseHelper databaseHelper;
    /**
     * Kept as a field so onDestroy can take its cursor away before the database closes.
     */
    private SimpleCursorAdapter cursorAdapter;
    private InterstitialAd interstitialAd;
    private SharedPreferences preferences;
    private CountDownTimer timer;

    private void setupViews() {
        // The adapter owns this cursor from here on; filtering swaps in new cursors and
        // onDestroy's changeCursor(null) closes the current one.
        Cursor countriesCursor = databaseHelper.getCountries();
        String[] fromColumns = {"code", "name", "continent", "region"};
        // Flags 0 means the adapter never requeries by itself, so the rows change only through the
        // filter provider or changeCursor.
        cursorAdapter = new SimpleCursorAdapter(this, R.layout.list_item_saved, countriesCursor,
                fromColumns, new int[]{R.id.code, R.id.name}, 0);
        // The wrapper animates rows up from the bottom as they first appear, and it needs its list
        // set through setAbsListView before that list shows it.
        final SwingBottomInAnimationAdapter adapter = new SwingBottomInAnimationAdapter(cursorAdapter);

        adapter.setAbsListView(listView);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // For a cursor adapter the item is the shared cursor moved to the tapped row, so
                // its values must be read here, before anything moves it again.
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                cursor.getString(cursor.getColumnIndexOrThrow("code"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                Intent intent = new Intent(view.getContext(), FocusedBrowsingActivity.class);
                intent.putExtra("type", "websearch");
                intent.putExtra("websearch", name);
                // commit writes at once, so the value is stored before the next screen's tab reads
                // it in onResume.
                preferences.edit().putString("focused_website", name).commit();
                startActivity(intent);
            }
        });

        // Set a filter query provider
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // The cursor returned here replaces the adapter's current one, so the list shows
                // only rows matching the typed text.
                return databaseHelper.searchCountries(constraint.toString());
            }
        });

        final ImageButton closeButton = (ImageButton) findViewById(R.id.closeWindow);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final TextView titleView = (TextView) findViewById(R.id.textViewSera);

        // Only onFinish matters: the close button slides in at 200 ms, the title 200 ms later at
        // 400 ms, and the list appears 600 ms after the finish, at 800 ms.
        timer = new CountDownTimer(200, 20) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(600).interpolate(new AccelerateDecelerateInterpolator()).playOn(closeButton);

                // The timer was started on the main thread, so onFinish runs there and these
                // Handlers post back to that thread's looper.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                titleView.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.SlideInUp).duration(600).interpolate(new AccelerateDecelerateInterpolator()).playOn(titleView);

                            }
                        }, 200);
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                listView.setVisibility(View.VISIBLE);
                                // Refreshing after the list becomes visible lets the wrapper play
                                // its row animation where it can be seen.
                                adapter.notifyDataSetChanged();
                            }
                        }, 600);
            }
        };

        timer.start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and overridePendingTransition has to follow
        // the finish to replace its default exit animation.
        super.onBackPressed();
        // set the activity transition
        overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        // Shared Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The navigation bar colour needs both the preference and a donation.
        if (preferences.getBoolean("navigation_color", false) && DonateActivity.hasDonated(this)) {
            ThemeUtils.setNavigationBarColor(this);
        }
        // The theme is applied again in onResume, so a change made while this screen was away
        // takes effect on return.
        this.applyTheme(true);
        listView = (ListView) findViewById(R.id.listView);

        getWindow().setBackgroundDrawableResource(R.drawable.card_roundedtop);

        // SavedDatabaseHelper
        databaseHelper = new SavedDatabaseHelper(this);

        // Open database for read/write
        databaseHelper.open();

        // Runs after open(), because setupViews queries the database straight away.
        setupViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the light-status-bar flag draws dark status icons over the light
            // background set above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Interstitial
        if (!DonateActivity.hasDonated(this)) {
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
                    // The ad is shown whenever loading completes, which may be after the list is
                    // already on screen.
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
    protected void onResume() {
        super.onResume();
        this.applyTheme(true);
    }

    @Override
    protected void onDestroy() {
        // The list's cursor, the database and the ad are released with the screen.
        cursorAdapter.changeCursor(null);
        // Closed only after the adapter has let go of its cursor.
        databaseHelper.close();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
