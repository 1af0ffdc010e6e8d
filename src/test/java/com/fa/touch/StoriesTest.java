package com.fa.touch;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.fa.touch.free.R;
import com.fa.touch.stories.adapter.StoriesTopAdapter;
import com.fa.touch.stories.util.StoriesDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Stories and the camera (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The SDK that the app's merged manifest starts on a device; here its background work
        // (settings fetches) is given an executor that runs nothing, so nothing leaves the machine.
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(app);
    }

    private static Object glideModel(ImageView view) throws Exception {
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void databaseHelperKeepsIdsAndCodesUniqueAndSearchesNames() {
        StoriesDatabaseHelper db = new StoriesDatabaseHelper(app).open();
        db.insertDetails("x", "c1", "Trip", "/a.jpg", null, null, null, null);
        db.insertDetails("y", "c2", "Party", "/b.jpg", null, null, null, null);
        Cursor stories = db.getDetails();
        assertEquals(2, stories.getCount());
        String id = stories.getString(stories.getColumnIndexOrThrow("_id"));
        assertEquals(-1, db.insertDetailsWithId(id, "c1", null, "/c.jpg", null, null, null, null));
        assertEquals(2, db.getDetails().getCount());
        Cursor found = db.searchStories("ri");
        assertEquals(1, found.getCount());
        assertEquals("Trip", found.getString(found.getColumnIndexOrThrow("name")));
        assertEquals(0, db.searchStories("'%").getCount());
        assertEquals(2, db.searchStories("").getCount());
        db.insertFavorite("/a.jpg", "/a.jpg");
        assertEquals(-1, db.insertFavorite("/a.jpg", "/a.jpg"));
        assertEquals(1, db.getFavorites().getCount());
        db.close();
    }

    @Test
    public void slideshowLoadsTheSlotItChecked() throws Exception {
        StoriesDatabaseHelper db = new StoriesDatabaseHelper(app).open();
        db.insertDetails("x", "c1", "Trip", "/cover.jpg", null, null, null, null);
        prefs.edit().putString("story1Trip", "/one.jpg").putString("story2Trip", "/two.jpg")
                .putString("story3Trip", "/three.jpg").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        StoriesTopAdapter adapter = new StoriesTopAdapter(activity, db.getDetails());
        View row = adapter.getView(0, null, parent);
        parent.addView(row);
        ImageView image = row.findViewById(R.id.imageView);
        assertEquals(Uri.fromFile(new File("/cover.jpg")), glideModel(image));
        // A step every 10 s: the first only moves to index 1, then index 1 shows story2 and
        // index 2 story3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(Uri.fromFile(new File("/two.jpg")), glideModel(image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Uri.fromFile(new File("/three.jpg")), glideModel(image));
        db.close();
    }
}
