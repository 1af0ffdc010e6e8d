/*
 * Shows one story's five image slots and a text note, keyed by the "name" extra of the launching
 * intent. Image paths and the note live in default SharedPreferences under a slot prefix
 * ("story1".."story5" or "text") followed by that name, so name "Trip" reads "story3Trip" for the
 * third image. onCreate loads each non-empty path into its view and makes taps open a fullscreen
 * viewer. The save button and onDestroy both write the note back under "text" plus the name. The
 * share item collects the non-empty paths and the note into an intent for the posting screen, but
 * only when the "native_posting" preference is on.
 */
package com.fa.touch.stories.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fa.donation.DonateActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.future.activity.FutureNativePostingFullscreenActivity;
import com.fa.touch.stories.util.StoriesDatabaseHelper;
import com.fa.touch.util.ThemeUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class StoriesDetailsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Opened in onCreate and closed in onDestroy, so it is open for the whole life of the
     * activity.
     */
    private StoriesDatabaseHelper databaseHelper;
    private EditText editText;
    /**
     * Assigned first thing in onCreate; the save listener, onDestroy and the share handler all
     * read this field.
     */
    private SharedPreferences preferences;

    /**
     * The path is captured when the listener is set, so a slot changed elsewhere is only seen
     * after onCreate runs again.
     */
    private void setImageClickListeners(final ImageView imageView, final String imagePath, final String storyKey) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(StoriesDetailsActivity.this, FutureNativePostingFullscreenActivity.class);
                // The fullscreen screen gets the raw file path under the extra key "intent".
                i.putExtra("intent", imagePath);
                startActivity(i);
            }
        });

        // Returning true marks the long press as handled, so the click listener does not also fire
        // after it.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * An empty path leaves the view as the layout set it. Callers pass "" as the preference
     * default, so a missing slot takes that branch. Otherwise the file is loaded as a file URI
     * through Glide, sized to 1200x500, and the view is made visible.
     */
    public void showStoryImage(ImageView image, String imagePath) {
        if (!imagePath.equals("")) {
            final Uri contentUri = Uri.fromFile(new File(imagePath));
            Glide.with(image.getContext()).load(contentUri).override(1200, 500).into(image);
            image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, because everything that follows in this method reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation colour is applied only when the preference is set and DonateActivity also
        // reports the feature as unlocked.
        if (preferences.getBoolean("navigation_color", false)) {
            if (DonateActivity.isActivityUnlocked(StoriesDetailsActivity.this)) {
                ThemeUtils.applyNavigationColor(StoriesDetailsActivity.this);
            }
        }

        databaseHelper = new StoriesDatabaseHelper(this);
        databaseHelper.open();

        editText = (EditText) findViewById(R.id.editText);

        Button button = (Button) findViewById(R.id.saveButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same "text" plus name key that onCreate reads and onDestroy writes.
                // commit writes synchronously, so the note is stored before the toast appears.
                preferences.edit().putString("text" + getIntent().getExtras().getString("name"), editText.getText().toString()).commit();
                Toasty.success(StoriesDetailsActivity.this, getResources().getString(R.string.tabs_saved)).show();
            }
        });

        // The images, the title and the note are loaded only when the "name" extra is present.
        // Without it, the views keep their layout state and the note stays empty.
        if (getIntent() != null && getIntent().getExtras().getString("name") != null) {
            ImageView imageOne = (ImageView) findViewById(R.id.imageView);
            final ImageView imageTwo = (ImageView) findViewById(R.id.imageViewTwo);
            final ImageView imageThree = (ImageView) findViewById(R.id.imageViewThree);
            final ImageView imageFour = (ImageView) findViewById(R.id.imageViewFour);
            final ImageView imageFive = (ImageView) findViewById(R.id.imageViewFive);

            // Each of the five slots repeats the same pair of calls: show the image, then bind
            // taps to the same path. With name "Trip", this first pair reads "story1Trip".
            showStoryImage(imageOne, preferences.getString("story1" + getIntent().getExtras().getString("name"), ""));
            setImageClickListeners(imageOne, preferences.getString("story1" + getIntent().getExtras().getString("name"), ""), "story1");

            showStoryImage(imageTwo, preferences.getString("story2" + getIntent().getExtras().getString("name"), ""));
            setImageClickListeners(imageTwo, preferences.getString("story2" + getIntent().getExtras().getString("name"), ""), "story2");

            showStoryImage(imageThree, preferences.getString("story3" + getIntent().getExtras().getString("name"), ""));
            setImageClickListeners(imageThree, preferences.getString("story3" + getIntent().getExtras().getString("name"), ""), "story3");

            showStoryImage(imageFour, preferences.getString("story4" + getIntent().getExtras().getString("name"), ""));
            setImageClickListeners(imageFour, preferences.getString("story4" + getIntent().getExtras().getString("name"), ""), "story4");

            showStoryImage(imageFive, preferences.getString("story5" + getIntent().getExtras().getString("name"), ""));
            setImageClickListeners(imageFive, preferences.getString("story5" + getIntent().getExtras().getString("name"), ""), "story5");

            getSupportActionBar().setTitle(getIntent().getExtras().getString("name"));
            // Restores the note saved under "text" plus the name; "" when nothing has been saved
            // yet.
            editText.setText(preferences.getString("text" + getIntent().getExtras().getString("name"), ""));
        }

        // Light status-bar icons are used unless a custom theme is on. The flag exists only from
        // API 23 (M), hence the version check.
        if (!preferences.getBoolean("themecustom", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stories_details, menu);
        return true;
    }

    /**
     * Saves the note on every destroy, including a configuration change, and shows the saved toast
     * each time. The database helper is closed after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        databaseHelper.close();
        preferences.edit().putString("text" + getIntent().getExtras().getString("name"), editText.getText().toString()).commit();
        Toasty.success(StoriesDetailsActivity.this, getResources().getString(R.string.tabs_saved)).show();
    }

    /**
     * Only the share item is handled here; every item, share included, is then passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.share: {
                // With native posting off, the user only gets an advice toast and nothing is
                // launched.
                if (preferences.getBoolean("native_posting", false)) {
                    final Intent newIntent = new Intent(StoriesDetailsActivity.this, FutureNativePostingActivity.class);
                    // This action string marks the intent as a stories upload for the posting
                    // screen.
                    newIntent.setAction("com.fa.touch.stories.UploadImage");

                    // Empty slots add no extra. For example, with only story1 and story3 set, the
                    // target gets only "imageone" and "imagethree".
                    if (!preferences.getString("story1" + getIntent().getExtras().getString("name"), "").equals("")) {
                        newIntent.putExtra("imageone", preferences.getString("story1" + getIntent().getExtras().getString("name"), ""));
                    }

                    if (!preferences.getString("story2" + getIntent().getExtras().getString("name"), "").equals("")) {
                        newIntent.putExtra("imagetwo", preferences.getString("story2" + getIntent().getExtras().getString("name"), ""));
                    }

                    if (!preferences.getString("story3" + getIntent().getExtras().getString("name"), "").equals("")) {
                        newIntent.putExtra("imagethree", preferences.getString("story3" + getIntent().getExtras().getString("name"), ""));
                    }

                    if (!preferences.getString("story4" + getIntent().getExtras().getString("name"), "").equals("")) {
                        newIntent.putExtra("imagefour", preferences.getString("story4" + getIntent().getExtras().getString("name"), ""));
                    }

                    if (!preferences.getString("story5" + getIntent().getExtras().getString("name"), "").equals("")) {
                        newIntent.putExtra("imagefive", preferences.getString("story5" + getIntent().getExtras().getString("name"), ""));
                    }

                    // The note is read from the live EditText, so unsaved edits are shared as
                    // well.
                    if (!editText.getText().toString().equals("")) {
                        newIntent.putExtra("text", editText.getText().toString());
                    }

                    startActivity(newIntent);
                } else {
                    Toasty.info(StoriesDetailsActivity.this, getResources().getString(R.string.post_advice)).show();
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
