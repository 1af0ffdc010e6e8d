/*
 * Lists saved drafts from SavedDatabaseHelper in a fullscreen sheet and reopens a chosen draft in
 * FutureNativePostingActivity. onCreate opens the database before setupListView queries it. The
 * draft cursor and the database stay open until onDestroy closes both. setupListView also starts a
 * short timer that reveals the close button, the explanation text and the list one after another.
 * A tap on a row sends that row's "code" column as the "folder" extra with a restore-draft action.
 */
package com.fa.touch.future.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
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
import com.fa.touch.free.R;
import com.fa.touch.util.ThemeUtils;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

public class FutureNativePostingDraftsActivity extends AppCompatActivity {

    private View decorView;
    private boolean fullscreen;

    @Override
    public void onBackPressed() {
        // finish follows super, and the slide-to-bottom transition is then set for the exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);
    }

    private SimpleCursorAdapter cursorAdapter;
    private SavedDatabaseHelper databaseHelper;

    private void setupListView() {
        // The cursor is owned by the adapter until onDestroy closes it.
        Cursor cursor = databaseHelper.getDrafts();
        String[] headers = new String[]{
                "code",
                "name",
                "continent",
                "region"};
        // Only "code" and "name" are bound, because the adapter pairs columns with view ids by
        // position and there are just two ids.
        cursorAdapter = new SimpleCursorAdapter(this, R.layout.list_item_saved,
                cursor, headers, new int[]{R.id.code, R.id.name}, 0);

        ListView listView = (ListView) findViewById(R.id.listView);
        // The swing-in adapter wraps the cursor adapter, and the list needs a reference to it to
        // animate rows as they appear.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(cursorAdapter);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor)adapterView.getItemAtPosition(position);
                // The draft's folder path is stored in the "code" column.
                String folderPath = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                cursor.getString(cursor.getColumnIndexOrThrow("name"));
                Intent intent = new Intent(view.getContext(), FutureNativePostingActivity.class);
                intent.putExtra("folder", folderPath);
                intent.setAction("com.fa.touch.RestoreDraft");
                startActivity(intent);
            }
        });
        // Filtering replaces the cursor with the result of searchCountries for the typed text.
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return databaseHelper.searchCountries(constraint.toString());
            }
        });

        ImageButton closeButton = (ImageButton) findViewById(R.id.closeWindow);
        // This listener replaces the one set in onCreate, and both call onBackPressed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView seraText = (TextView) findViewById(R.id.textViewSera);

        // After 200 ms, the reveal sequence runs from onFinish. The close button slides in at
        // about 200 ms, the text at about 400 ms and the list at about 800 ms, and each slide
        // lasts 600 ms.
        revealTimer = new CountDownTimer(200, 20) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp)
                        .duration(600)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .playOn(closeButton);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        seraText.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp)
                                .duration(600)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .playOn(seraText);
                    }
                }, 200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setVisibility(View.VISIBLE);
                        // Notifying after the list becomes visible lets the swing-in animation
                        // play on the rows as they are laid out.
                        animationAdapter.notifyDataSetChanged();
                    }
                }, 600);
            }
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This depends on onCreate having built the adapter and opened the database; the cursor is
        // closed before the database that produced it.
        cursorAdapter.getCursor().close();
        databaseHelper.close();
    }

    private CountDownTimer revealTimer;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        decorView = getWindow().getDecorView();

        ImageButton closeButton = (ImageButton) findViewById(R.id.closeWindow);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hides the action bar and sets the window's fullscreen flag.
        setFullscreen(true, true);
        // set window background
        getWindow().setBackgroundDrawableResource(R.drawable.card_roundedtop);
        databaseHelper = new SavedDatabaseHelper(this);
        // The database must be open before setupListView queries the drafts.
        databaseHelper.open();

        setupListView();

        TextView seraText = (TextView) findViewById(R.id.textViewSera);
        seraText.setText(R.string.draft_explanation);

        // The light status bar flag exists only from API 23, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The navigation color is applied only when the preference is on and DonateActivity
        // reports the app as unlocked.
        if (preferences.getBoolean("navigation_color", false) && DonateActivity.isContextUnlocked(this)){
            ThemeUtils.applyNavigationColor(this);
        }
    }

    private void setFullscreen(boolean fullscreen, boolean allowRecreate) {
        // When the flag is true, the action bar is hidden, FLAG_FULLSCREEN is added and
        // FLAG_FORCE_NOT_FULLSCREEN is cleared. When it is false, the reverse is done.
        if (fullscreen) {
            // hide action bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            // add FLAG_FULLSCREEN
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // clear FLAG_FORCE_NOT_FULLSCREEN
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            this.fullscreen = false;
            // show action bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            // add FLAG_FORCE_NOT_FULLSCREEN
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // clear FLAG_FULLSCREEN
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
