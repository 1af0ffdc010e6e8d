/*
 * Lets the user save a new story under a typed name, or add a listed database row to a story named
 * by the launching intent. Records are written through short-lived StoriesDatabaseHelper
 * instances, while a separate helper stays open for the list's cursor until onDestroy. Shared
 * preferences keyed "story1" to "story5" plus a name track which slots are used, so one listed row
 * can be added up to five times and a typed name only once. The intent's action supplies the story
 * name and, for the snapshot-deleted action, sends the user on to StoriesActivity instead.
 */
package com.fa.touch.stories.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fa.touch.free.R;
import com.fa.touch.stories.adapter.StoriesSelectAdapter;
import com.fa.touch.stories.util.StoriesDatabaseHelper;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import es.dmoral.toasty.Toasty;

import java.util.Random;

public class CreateStoryActivity extends Activity {

    /**
     * Default shared preferences holding the slot keys "storyN"+name, each mapped to the story
     * name taken from the intent.
     */
    private SharedPreferences preferences;
    /**
     * Long-lived helper opened in onCreate and closed in onDestroy; the click handlers open and
     * close their own local helpers instead.
     */
    private StoriesDatabaseHelper databaseHelper;
    private StoriesSelectAdapter selectAdapter;

    // String of random length with characters from code 32 up to 127
    public static String randomString() {
        final Random rnd = new Random();
        StringBuilder builder = new StringBuilder();
        // nextInt(50000) yields 0 to 49999, so the result can be empty and is about 25000
        // characters long on average.
        int maxLength = rnd.nextInt(50000);
        for (int i = 0; i < maxLength; i++) {
            // Adding the space character shifts 0..95 to 32..127; for example a draw of 33 becomes
            // 'A' (65).
            char c = (char) (rnd.nextInt(96) + ' ');
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Called last in onCreate, so the whole screen is built before the activity hands over to
     * StoriesActivity and finishes.
     */
    private void redirectIfSnapshotDeleted() {
        if ("com.fa.touch.stories.SnapshotDeleted".equals(getIntent().getAction())) {
            startActivity(new Intent(this, StoriesActivity.class));
            finish();
        }
    }

    /**
     * Returns the "name" extra only for the CreateStory action and "" otherwise; for the
     * SnapshotDeleted action it also starts StoriesActivity and finishes, so each call can have
     * that side effect as well as returning a value.
     */
    private String getStoryNameFromIntent() {
        String storyName = "";
        if (getIntent().getAction() != null) {
            if (getIntent().getAction()
                    .equals("com.fa.touch.stories.CreateStory")) {
                // getExtras() is dereferenced directly, so a CreateStory intent must carry extras;
                // a missing "name" keeps the empty default.
                if (this.getIntent().getExtras().getString("name") != null) {
                    storyName = getIntent().getExtras().getString("name");
                }
            } else if (getIntent().getAction()
                    .equals("com.fa.touch.stories.SnapshotDeleted")) {
                startActivity(new Intent(this, StoriesActivity.class));
                finish();
            }
        }
        return storyName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_save_story);

        final EditText editText = findViewById(R.id.editText);
        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A non-empty "story1"+name entry means this typed name was already saved, so a
                // typed name can be used for only one story.
                String test = preferences.getString("story1" + editText.getText().toString(), "");
                if (!test.equals("")) {
                    Toasty.error(CreateStoryActivity.this, getResources().getString(R.string.no_multiple_stories)).show();
                } else {
                    StoriesDatabaseHelper databaseHelper = new StoriesDatabaseHelper(CreateStoryActivity.this);
                    databaseHelper.open();
                    // id and code are fresh random strings for each save and are not derived from
                    // the name.
                    String id = randomString();
                    String code = randomString();
                    String name = editText.getText().toString();
                    // The story name from the intent goes into the continent column; the four
                    // columns after it stay null.
                    String continent = getStoryNameFromIntent();
                    String region = null;
                    String third = null;
                    String fourth = null;
                    String fifth = null;
                    databaseHelper.insertDetails(id, code, name, continent, region, third, fourth, fifth);
                    databaseHelper.close();
                    // Marks slot 1 for this name; commit() writes synchronously, so the duplicate
                    // check above sees the entry on the very next tap.
                    preferences.edit().putString("story1" + editText.getText().toString(), getStoryNameFromIntent()).commit();
                    Toasty.success(CreateStoryActivity.this, getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
                    Intent newIntent = new Intent(CreateStoryActivity.this, StoriesDetailsActivity.class);
                    // The details screen receives the typed name, not the story name from the
                    // intent.
                    newIntent.putExtra("name", editText.getText().toString());
                    startActivity(newIntent);
                    finish();
                }
            }
        });

        ListView selection = findViewById(R.id.listView);

        // Kept open until onDestroy because the list's cursor reads through it.
        databaseHelper = new StoriesDatabaseHelper(this);
        databaseHelper.open();

        // The adapter takes over this cursor; onDestroy releases it with changeCursor(null) before
        // the helper is closed.
        Cursor cursor = databaseHelper.getDetails();
        selectAdapter = new StoriesSelectAdapter(this, cursor);

        // Wraps the select adapter only to animate rows as they appear; the click handler below
        // still casts each item to a Cursor.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(selectAdapter);
        animationAdapter.setAbsListView(selection);

        selection.setAdapter(animationAdapter);

        selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) selection.getItemAtPosition(position);
                // name, _id and code are read with getColumnIndexOrThrow and so must exist, while
                // the remaining columns use getColumnIndex, which returns -1 for an absent column.
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String uid = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                String continent = cursor.getString(cursor.getColumnIndex("continent"));
                String region = cursor.getString(cursor.getColumnIndex("region"));
                String third = cursor.getString(cursor.getColumnIndex("third"));
                String fourth = cursor.getString(cursor.getColumnIndex("fourth"));
                String fifth = cursor.getString(cursor.getColumnIndex("fifth"));
                // The branches below take the first free slot of five: if story1 and story2 are
                // already set for "Trip", the row is written and story3+"Trip" is filled.
                String test = preferences.getString("story1" + name, "");
                if (test.equals("")) {
                    StoriesDatabaseHelper databaseHelper = new StoriesDatabaseHelper(CreateStoryActivity.this);
                    databaseHelper.open();
                    // The row is copied with its original _id and code, with the intent's story
                    // name in the continent column and name plus the other fields set to null.
                    databaseHelper.insertDetailsWithId(uid, code, null, getStoryNameFromIntent(), null, null, null, null);
                    databaseHelper.close();
                    preferences.edit().putString("story1" + name, getStoryNameFromIntent()).commit();
                    Toasty.success(CreateStoryActivity.this, getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
                    finish();
                } else if (preferences.getString("story2" + name, "").equals("")) {
                    StoriesDatabaseHelper databaseHelper = new StoriesDatabaseHelper(CreateStoryActivity.this);
                    databaseHelper.open();
                    databaseHelper.insertDetailsWithId(uid, code, null, getStoryNameFromIntent(), null, null, null, null);
                    databaseHelper.close();
                    preferences.edit().putString("story2" + name, getStoryNameFromIntent()).commit();
                    Toasty.success(CreateStoryActivity.this, getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
                    finish();
                } else if (preferences.getString("story3" + name, "").equals("")) {
                    StoriesDatabaseHelper databaseHelper = new StoriesDatabaseHelper(CreateStoryActivity.this);
                    databaseHelper.open();
                    databaseHelper.insertDetailsWithId(uid, code, null, getStoryNameFromIntent(), null, null, null, null);
                    databaseHelper.close();
                    preferences.edit().putString("story3" + name, getStoryNameFromIntent()).commit();
                    Toasty.success(CreateStoryActivity.this, getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
                    finish();
                } else if (preferences.getString("story4" + name, "").equals("")) {
                    StoriesDatabaseHelper databaseHelper = new StoriesDatabaseHelper(CreateStoryActivity.this);
                    databaseHelper.open();
                    databaseHelper.insertDetailsWithId(uid, code, null, getStoryNameFromIntent(), null, null, null, null);
                    databaseHelper.close();
                    preferences.edit().putString("story4" + name, getStoryNameFromIntent()).commit();
                    Toasty.success(CreateStoryActivity.this, getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
                    finish();
                } else if (preferences.getString("story5" + name, "").equals("")) {
                    StoriesDatabaseHelper databaseHelper = new StoriesDatabaseHelper(CreateStoryActivity.this);
                    databaseHelper.open();
                    databaseHelper.insertDetailsWithId(uid, code, null, getStoryNameFromIntent(), null, null, null, null);
                    databaseHelper.close();
                    preferences.edit().putString("story5" + name, getStoryNameFromIntent()).commit();
                    Toasty.success(CreateStoryActivity.this, getResources().getString(R.string.tabs_saved), Toast.LENGTH_SHORT, true).show();
                    finish();
                } else {
                    // All five slots are taken: nothing is written and the activity stays open.
                    Toasty.error(CreateStoryActivity.this, getResources().getString(R.string.too_much)).show();
                }
            }
        });

        redirectIfSnapshotDeleted();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the cursor first stops the adapter from reading it once the helper closes the
        // database.
        selectAdapter.changeCursor(null);
        databaseHelper.close();
    }
}
