/*
 * Robolectric tests for the camera screens and the stories hub. They cover taking a picture, the
 * detail screen's save, send and post actions, the hub's tabs and grid, story creation with its
 * slot limit, story details, favourites, the stories database and the row slideshows. Story rows
 * live in StoriesDatabaseHelper, while their pictures are default shared preferences keyed "story"
 * + slot + name, which the helpers write directly. Snapshots are real files in the Shoot folder of
 * external storage. Started activities are checked one at a time with next, and the media scanner
 * is shadowed so it reports each scan done at once.
 */
package com.fa.touch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.facebook.FacebookSdk;
import com.fa.touch.activity.UploadMediaActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.shoot.activity.ShootActivity;
import com.fa.touch.shoot.activity.ShootDetailActivity;
import com.fa.touch.shoot.activity.ShootIntroductionActivity;
import com.fa.touch.stories.activity.CreateStoryActivity;
import com.fa.touch.stories.activity.StoriesActivity;
import com.fa.touch.stories.activity.StoriesDetailsActivity;
import com.fa.touch.stories.adapter.StoriesTopAdapter;
import com.fa.touch.stories.fragment.FavoritesFragment;
import com.fa.touch.stories.util.StoriesDatabaseHelper;
import com.fa.touch.stories.util.StoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stories and the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoriesTest.FinishingScanner.class)
public class StoriesTest {

    /** The device's media scanner: reports each scan as done at once. */
    @Implements(MediaScannerConnection.class)
    public static class FinishingScanner {
        /**
         * Reports only the first path, with a null uri, straight away on the calling thread, so
         * code waiting on the scan carries on within the same call; no scanning takes place.
         */
        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            if (callback != null) {
                callback.onScanCompleted(paths[0], null);
            }
        }
    }

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The SDK that the app's merged manifest starts on a device; here its background work
        // (settings fetches) goes to an executor that runs nothing, so nothing leaves the machine.
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.setApplicationId(app.getString(R.string.facebook_app_id));
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(app);
        // Storage permissions are granted for every test so the hub builds its pages at once; the
        // permission test denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Writes a three-byte file into the Shoot folder of external storage, creating the folder if
     * needed, and returns it; the hub's grid lists these files.
     */
    private static File snapshot(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Shoot");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /**
     * Reads the private model field of the image request that the loader keeps as the view's tag,
     * which is the source the view was asked to show. It throws if the tag is null or lacks that
     * field.
     */
    private static Object glideModel(ImageView view) throws Exception {
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /**
     * Pops the next started activity, asserts its class and returns the intent for further checks;
     * it throws if nothing was started.
     */
    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Clicks the row with exactly this title in the most recent dialog, such as the sheet opened
     * by a long press, then runs the main looper for one second. The assertion fails if no
     * matching row took the click.
     */
    private static void clickSheetItem(String title) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(clickText(sheet.getWindow().getDecorView(), title));
        idle(1);
    }

    /**
     * Depth-first search. A matching TextView returns the result of performClick, which is false
     * when it has no click listener, and the search then moves on to the next sibling.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void longPress(AdapterView<?> list, int position) {
        // Calls the long-click listener directly and uses the position as the id too. getChildAt
        // takes a visible child, which matches the position only while the list shows its first
        // rows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    private CreateStoryActivity createStory(String picture) {
        // The action, together with the picture path in "name", opens the create screen to add
        // that picture.
        Intent intent = new Intent(app, CreateStoryActivity.class)
                .setAction("com.fa.touch.stories.CreateStory").putExtra("name", picture);
        return Robolectric.buildActivity(CreateStoryActivity.class, intent).setup().get();
    }

    /**
     * Inserts one story row for name, with code "c" + name and cover /1.jpg, then stores "/1.jpg"
     * up to "/count.jpg" under "story" + slot + name; a count of 0 writes no slot. commit writes
     * synchronously, so screens built afterwards read the values.
     */
    private void storyWithPictures(String name, int count) {
        StoriesDatabaseHelper db = new StoriesDatabaseHelper(app).open();
        db.insertDetails("x", "c" + name, name, "/1.jpg", null, null, null, null);
        db.close();
        for (int i = 1; i <= count; i++) {
            prefs.edit().putString("story" + i + name, "/" + i + ".jpg").commit();
        }
    }

    @Test
    public void shootIntroAsksPermissionsOpensCameraAndPictureOpensDetail() throws Exception {
        ShootIntroductionActivity intro = Robolectric.buildActivity(ShootIntroductionActivity.class).setup().get();
        idle(3);
        intro.findViewById(R.id.signIn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1 with both permissions granted is the answer that opens the camera; the
        // camera permission is granted first so the next screen sees it.
        intro.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, granted});
        Intent camera = next(ShootActivity.class);

        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, camera).setup().get();
        shoot.findViewById(R.id.take_picture).performClick();
        // The picture is written on the non-main loopers, so they run first; the main looper then
        // starts the detail screen with the file's path in "intent".
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        idle(1);
        File picture = new File(Environment.getExternalStorageDirectory(), "Shoot/picture.jpg");
        assertTrue(picture.length() > 0);
        assertEquals(picture.getAbsolutePath(), next(ShootDetailActivity.class).getStringExtra("intent"));
    }

    @Test
    public void longPressOpensStoriesAndDetailOpensOnlyOnceThePictureIsWritten() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class).setup().get();
        View button = shoot.findViewById(R.id.take_picture);
        assertTrue(button.performLongClick());
        next(StoriesActivity.class);

        button.performClick();
        idle(1);
        Looper background = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The "background" looper is picked out by thread name so it can be run or held on its
            // own.
            if (looper.getThread().getName().equals("background")) {
                background = looper;
            }
        }
        shadowOf(background).idle();
        idle(1);
        next(ShootDetailActivity.class);
        // A second picture whose write is still waiting on the background thread.
        shadowOf(background).pause();
        button.performClick();
        idle(1);
        // While that write waits, no detail screen starts; the detail starts only after the write
        // runs.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(background).unPause();
        shadowOf(background).idle();
        idle(1);
        next(ShootDetailActivity.class);
    }

    @Test
    public void shootDetailSavesPostsSendsAndUploads() throws Exception {
        File picture = snapshot("picture.jpg");
        Intent intent = new Intent(app, ShootDetailActivity.class).putExtra("intent", picture.getAbsolutePath());
        ShootDetailActivity detail = Robolectric.buildActivity(ShootDetailActivity.class, intent).setup().get();

        // Saving copies the picture under a timestamped name
        // (year-month-day_hour-minute-second.jpg), so two paths are listed and exactly one file
        // matches that pattern.
        detail.findViewById(R.id.savePost).performClick();
        assertEquals(2, new StoryUtils(app).getFilePaths().size());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(1, picture.getParentFile().list((dir, name) ->
                name.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg")).length);

        // Sending as a message opens FutureActivity with message "1".
        detail.findViewById(R.id.sendAsMessage).performClick();
        idle(1);
        assertEquals("1", next(FutureActivity.class).getStringExtra("message"));

        // Without native_posting, posting opens UploadMediaActivity. With it, posting opens the
        // native composer with the UploadImage action and the picture in imageone.
        detail.findViewById(R.id.createPost).performClick();
        next(UploadMediaActivity.class);
        prefs.edit().putBoolean("native_posting", true).commit();
        detail.findViewById(R.id.createPost).performClick();
        Intent post = next(FutureNativePostingActivity.class);
        assertEquals("com.fa.touch.stories.UploadImage", post.getAction());
        assertEquals(picture.getAbsolutePath(), post.getStringExtra("imageone"));

        // With the Shoot folder and its files gone, saving again fails and shows the failure
        // toast.
        for (File file : picture.getParentFile().listFiles()) {
            file.delete();
        }
        picture.getParentFile().delete();
        detail.findViewById(R.id.savePost).performClick();
        assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubTabsFollowBarAndSwipesAndGridListsSnapshots() throws Exception {
        snapshot("one.jpg");
        snapshot("two.png");
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        ViewPager pager = stories.findViewById(R.id.pager);
        AHBottomNavigation bar = stories.findViewById(R.id.bottom_navigation);
        // The pager has four pages, and the grid lists both snapshots, the .png as well as the
        // .jpg.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, ((GridView) stories.findViewById(R.id.grid_view)).getAdapter().getCount());

        // The bar and the pager follow each other both ways, and the title follows the page:
        // position 2 is Favourites and position 3 is Discover.
        bar.getViewAtPosition(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Favourites", stories.getSupportActionBar().getTitle());
        pager.setCurrentItem(3);
        idle(1);
        assertEquals(3, bar.getCurrentItem());
        assertEquals("Discover", stories.getSupportActionBar().getTitle());
    }

    @Test
    public void hubIsBuiltOnceStoragePermissionsAreGranted() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        ActivityController<StoriesActivity> controller = Robolectric.buildActivity(StoriesActivity.class).setup();
        // With storage denied the pager gets no adapter. A request result with code 0 and both
        // permissions granted builds it, and the title becomes Snapshots.
        assertNull(((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter());
        shadowOf(app).grantPermissions(storage);
        int granted = PackageManager.PERMISSION_GRANTED;
        controller.get().onRequestPermissionsResult(0, storage, new int[]{granted, granted});
        idle(1);
        assertEquals(4, ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Snapshots", controller.get().getSupportActionBar().getTitle());
    }

    @Test
    public void createStoryFromSnapshotThenRefuseNameAndFillSlots() throws Exception {
        String picture = snapshot("one.jpg").getAbsolutePath();
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        // Long-pressing the first snapshot and choosing Add to a story passes its absolute path in
        // "name".
        longPress((GridView) stories.findViewById(R.id.grid_view), 0);
        clickSheetItem("Add to a story");
        Intent create = next(CreateStoryActivity.class);
        assertEquals(picture, create.getStringExtra("name"));

        CreateStoryActivity first = Robolectric.buildActivity(CreateStoryActivity.class, create).setup().get();
        ((EditText) first.findViewById(R.id.editText)).setText("Trip");
        // Saving under a new name puts the picture in slot 1 (story1Trip) and opens the details
        // for that name.
        first.findViewById(R.id.saveButton).performClick();
        assertEquals("Trip", next(StoriesDetailsActivity.class).getStringExtra("name"));
        assertEquals(picture, prefs.getString("story1Trip", ""));
        StoriesActivity hub = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Trip", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        // A second story under a name already in use is refused with a toast, and nothing is
        // opened.
        CreateStoryActivity again = createStory(picture);
        ((EditText) again.findViewById(R.id.editText)).setText("Trip");
        again.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.no_multiple_stories), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each pick adds its picture to the first listed story, Trip, filling slots 2 to 5 and
        // closing the screen. The sixth pick finds all five slots full, shows too_much and stays
        // open.
        for (int slot = 2; slot <= 6; slot++) {
            CreateStoryActivity pick = createStory("/p" + slot + ".jpg");
            shadowOf((ListView) pick.findViewById(R.id.listView)).performItemClick(0);
            if (slot <= 5) {
                assertEquals("/p" + slot + ".jpg", prefs.getString("story" + slot + "Trip", ""));
                assertTrue(pick.isFinishing());
            } else {
                assertEquals(app.getString(R.string.too_much), ShadowToast.getTextOfLatestToast());
                assertFalse(pick.isFinishing());
            }
        }
    }

    @Test
    public void storiesTabSaveSendsTheRowUnderNameAndClosesItsCursor() {
        storyWithPictures("Trip", 1);
        ActivityController<StoriesActivity> controller = Robolectric.buildActivity(StoriesActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listView);
        longPress(list, 0);
        clickSheetItem("Add to a story");
        assertEquals("Trip", next(CreateStoryActivity.class).getStringExtra("name"));
        // The row's item is the cursor itself, and destroying the hub must close it.
        Cursor rows = (Cursor) list.getItemAtPosition(0);
        controller.pause().stop().destroy();
        assertTrue(rows.isClosed());
    }

    @Test
    public void storyDetailsShowPicturesAndPostOpensComposer() throws Exception {
        storyWithPictures("Trip", 2);
        prefs.edit().putString("textTrip", "Hello").putBoolean("native_posting", true).commit();
        Intent intent = new Intent(app, StoriesDetailsActivity.class).putExtra("name", "Trip");
        StoriesDetailsActivity details = Robolectric.buildActivity(StoriesDetailsActivity.class, intent).setup().get();
        // With two slots stored, the second image view shows slot 2's picture and the third view
        // is hidden; the caption comes from textTrip.
        ImageView two = details.findViewById(R.id.imageViewTwo);
        assertEquals(View.VISIBLE, two.getVisibility());
        assertEquals(Uri.fromFile(new File("/2.jpg")), glideModel(two));
        assertEquals(View.GONE, details.findViewById(R.id.imageViewThree).getVisibility());
        assertEquals("Hello", ((EditText) details.findViewById(R.id.editText)).getText().toString());

        // Sharing sends each stored slot path in order as imageone, imagetwo and so on, with no
        // extra for an empty slot, and the caption as text.
        shadowOf(details).clickMenuItem(R.id.share);
        Intent post = next(FutureNativePostingActivity.class);
        assertEquals("/1.jpg", post.getStringExtra("imageone"));
        assertEquals("/2.jpg", post.getStringExtra("imagetwo"));
        assertNull(post.getStringExtra("imagethree"));
        assertEquals("Hello", post.getStringExtra("text"));
    }

    @Test
    public void favouriteIsListedAndDeleteRemovesFile() throws Exception {
        File picture = snapshot("one.jpg");
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        GridView grid = stories.findViewById(R.id.grid_view);
        // Marking the first snapshot as a favourite adds one row, which shows in the favourites
        // list after switching to tab 2; that list is found through the hub's FavoritesFragment.
        longPress(grid, 0);
        clickSheetItem("Favourite");
        ((AHBottomNavigation) stories.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        idle(1);
        ListView favourites = null;
        for (Fragment fragment : stories.getFragmentManager().getFragments()) {
            if (fragment instanceof FavoritesFragment) {
                favourites = fragment.getView().findViewById(R.id.listView);
            }
        }
        assertEquals(1, favourites.getAdapter().getCount());

        // Deleting removes the file, finishes the hub and starts the create screen with the
        // SnapshotDeleted action, and that screen in turn starts the hub again.
        longPress(grid, 0);
        clickSheetItem("Delete");
        assertFalse(picture.exists());
        Intent deleted = next(CreateStoryActivity.class);
        assertEquals("com.fa.touch.stories.SnapshotDeleted", deleted.getAction());
        assertTrue(stories.isFinishing());
        Robolectric.buildActivity(CreateStoryActivity.class, deleted).setup();
        next(StoriesActivity.class);
    }

    @Test
    public void databaseHelperKeepsIdsAndCodesUniqueAndSearchesNames() {
        StoriesDatabaseHelper db = new StoriesDatabaseHelper(app).open();
        db.insertDetails("x", "c1", "Trip", "/a.jpg", null, null, null, null);
        db.insertDetails("y", "c2", "Party", "/b.jpg", null, null, null, null);
        Cursor stories = db.getDetails();
        assertEquals(2, stories.getCount());
        // getString works here without moveToFirst, so getDetails returns its cursor already on
        // the first row; that row's _id is reused below.
        String id = stories.getString(stories.getColumnIndexOrThrow("_id"));
        // Inserting with an existing id and code returns -1 and adds no row.
        assertEquals(-1, db.insertDetailsWithId(id, "c1", null, "/c.jpg", null, null, null, null));
        assertEquals(2, db.getDetails().getCount());
        // Names match by substring: "ri" finds Trip only, a term made of a quote and % runs
        // without error and matches nothing, and an empty term matches both rows.
        Cursor found = db.searchStories("ri");
        assertEquals(1, found.getCount());
        assertEquals("Trip", found.getString(found.getColumnIndexOrThrow("name")));
        assertEquals(0, db.searchStories("'%").getCount());
        assertEquals(2, db.searchStories("").getCount());
        // Favourites are unique by path, so the second insert of /a.jpg returns -1.
        db.insertFavorite("/a.jpg", "/a.jpg");
        assertEquals(-1, db.insertFavorite("/a.jpg", "/a.jpg"));
        assertEquals(1, db.getFavorites().getCount());
        db.close();
    }

    @Test
    public void slideshowsLoadTheSlotTheyCheckedRowByRowAndStopWhenDetached() throws Exception {
        // Trip has pictures in all five slots; Party has a row but only slots 2 and 3 set.
        storyWithPictures("Trip", 5);
        storyWithPictures("Party", 0);
        prefs.edit().putString("story2Party", "/p2.jpg").putString("story3Party", "/p3.jpg").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        StoriesDatabaseHelper db = new StoriesDatabaseHelper(app).open();
        // Both views start bound to position 0, Trip. They are attached to a window through the
        // activity's content view, because the slideshows stop once detached.
        StoriesTopAdapter adapter = new StoriesTopAdapter(activity, db.getDetails());
        View row = adapter.getView(0, null, parent);
        View other = adapter.getView(0, null, parent);
        parent.addView(row);
        parent.addView(other);
        ImageView image = row.findViewById(R.id.imageView);
        ImageView otherImage = other.findViewById(R.id.imageView);
        idle(5);
        // 5 s later the second row is bound again, to Party: cover /1.jpg, first slot empty.
        adapter.getView(1, other, parent);
        assertEquals("", ((TextView) other.findViewById(R.id.timeView)).getText().toString());
        // A step every 10 s: the first only moves to index 1, then index n shows story n+1.
        idle(16);
        assertEquals(Uri.fromFile(new File("/2.jpg")), glideModel(image));
        assertEquals(Uri.fromFile(new File("/1.jpg")), glideModel(otherImage));
        idle(10);
        assertEquals(Uri.fromFile(new File("/3.jpg")), glideModel(image));
        assertEquals(Uri.fromFile(new File("/p2.jpg")), glideModel(otherImage));
        idle(10);
        assertEquals(Uri.fromFile(new File("/4.jpg")), glideModel(image));
        idle(10);
        assertEquals(Uri.fromFile(new File("/5.jpg")), glideModel(image));
        // Removing the rows detaches them; 30 seconds later the main looper has no task left,
        // which shows that both slideshows stopped.
        parent.removeAllViews();
        idle(30);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        db.close();
    }
}
