/*
 * Robolectric tests drive the posting composer through its buttons, preview slots, drafts list and
 * full-screen viewer. setUp registers a fake media store under MediaStore's authority, so a picked
 * item's URI resolves to the file path carried in its own "path" query parameter. It also makes
 * Glide's web loads fail at once. The helpers chain together: click clears the started activities,
 * clicks, and peeks at what was started; pick clicks a button and answers the picker with a fresh
 * cache file; slot taps a preview and reports either the path handed to the viewer or null when
 * the picker opens. Tests that use the camera, picture or video buttons first call installKatana,
 * since without that package those buttons only show a toast.
 */
package com.fa.touch;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.future.activity.FutureNativePostingDraftsActivity;
import com.fa.touch.future.activity.FutureNativePostingFullscreenActivity;
import com.facebook.FacebookSdk;
import com.gjiazhe.panoramaimageview.PanoramaImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The composer, its drafts and the full-screen picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    /**
     * Set in setUp before each test; the helpers use it for the package manager, the cache
     * directory, strings and the shadow's queue of started activities.
     */
    private Application app;

    /**
     * The path travels encoded in the query, so "/x/a.jpg" becomes "?path=%2Fx%2Fa.jpg", and
     * getQueryParameter in Media.query decodes it back to "/x/a.jpg".
     */
    private static Uri item(String path) {
        return Uri.parse("content://media/external/file/1?path=" + Uri.encode(path));
    }

    /** An item the media store knows no file for, such as one kept in the cloud. */
    private static final Uri NO_FILE = Uri.parse("content://media/external/file/2");

    /** The device's media store: items that point at files, and its scan of the camera's file. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Whatever the URI, the result is one row with one DATA column. For NO_FILE there is no
         * "path" parameter, so that row holds null, which is how an item without a file is
         * modelled.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }
        /**
         * Any method name is answered the same way: arg is taken as a file path and returned as
         * item(arg) under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, item(arg));
            return scanned;
        }
        /**
         * The remaining operations are not exercised by these tests and return null or zero.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Once this runs, the composer's lookups of picked items reach Media instead of a real
        // store; it must be done before any composer is built.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The slots' placeholders are web pictures: here they fail at once, off the network.
        Glide.get(app).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
                        return new DataFetcher<InputStream>() {
                            // Every GlideUrl fetch throws, so each placeholder load ends in
                            // failure without waiting on a socket; getId gives Glide the URL
                            // string as the cache key.
                            public InputStream loadData(Priority priority) throws IOException {
                                throw new IOException("offline: " + url);
                            }
                            public void cleanup() { }
                            public String getId() { return url.toString(); }
                            public void cancel() { }
                        };
                    }
                };
            }

            @Override
            public void teardown() { }
        });
    }

    /**
     * A bare package with the site app's name and no activities or providers is enough to unlock
     * the camera, picture and video buttons, as the test without it shows.
     */
    private void installKatana() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The content is the name's own bytes, so each file is non-empty. Calling it again with the
     * same name rewrites the same file and returns an equal path, which the stories test relies on
     * when it compares paths.
     */
    private File file(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    private FutureNativePostingActivity composer(Intent intent) {
        // setup runs create, start and resume; idling the main looper for two seconds then runs
        // work the composer posted with up to that delay before the test looks at its views.
        FutureNativePostingActivity activity = Robolectric.buildActivity(FutureNativePostingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private FutureNativePostingActivity composer() {
        return composer(new Intent(app, FutureNativePostingActivity.class));
    }

    /** Answers the picker or camera that the last click started, as the user's choice. */
    private void answer(Activity activity, Intent data) {
        // Takes the oldest for-result start not yet consumed and replies RESULT_OK to it, so the
        // request code matches the one the activity used.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Clicks a picker button and picks a new file from the media store; returns its path. */
    private String pick(Activity activity, int button, String name) throws IOException {
        // The click comes first so the picker's start is queued before answer consumes it; the
        // file is created before the reply so its path exists when the composer reads it.
        click(activity, button);
        String path = file(name).getPath();
        answer(activity, new Intent().setData(item(path)));
        return path;
    }

    /** Clicks a view and returns the activity that the click started, or null. */
    private Intent click(Activity activity, int id) {
        // Clearing first means the peek sees only what this click started. The peek returns null
        // if nothing was started, and it leaves the intent queued.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        return shadowOf(app).peekNextStartedActivity();
    }

    /** The picture path a slot opens full screen, or null when tapping it opens the picker. */
    private String slot(Activity activity, int id) {
        Intent next = click(activity, id);
        // A null here would throw, so slot is only used on previews that open either the picker or
        // the viewer.
        if (Intent.ACTION_PICK.equals(next.getAction())) {
            return null;
        }
        assertEquals(FutureNativePostingFullscreenActivity.class.getName(), next.getComponent().getClassName());
        // The viewer receives the picture path in a string extra named "intent".
        return next.getStringExtra("intent");
    }

    @Test
    public void pickedAndCapturedPicturesFillTheNextFreeSlotAndALongPressClearsOne() throws Exception {
        installKatana();
        FutureNativePostingActivity activity = composer();
        String first = pick(activity, R.id.photo, "first.jpg");
        click(activity, R.id.photo);
        // This NO_FILE answer resolves to a null path, so the composer shows the failure toast;
        // the assertions on preview2 below show that the failed pick takes no slot.
        answer(activity, new Intent().setData(NO_FILE));
        assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.camera);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The shot is the file handed to the camera (made when the capture started).
        File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getQueryParameter("path"));
        // The camera replies with an empty intent, so the composer must place the file it handed
        // over when the capture started.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        assertEquals(first, slot(activity, R.id.preview1));
        assertEquals(shot.getPath(), slot(activity, R.id.preview2));
        assertNull(slot(activity, R.id.preview3));

        // Clearing preview1 and picking again puts the new file in preview1, not preview3, so the
        // next free slot is the lowest one, and preview2 keeps the shot.
        activity.findViewById(R.id.preview1).performLongClick();
        assertNull(slot(activity, R.id.preview1));
        String third = pick(activity, R.id.photo, "third.jpg");
        assertEquals(third, slot(activity, R.id.preview1));
        assertEquals(shot.getPath(), slot(activity, R.id.preview2));
    }

    @Test
    public void aCaptureReachesAComposerRecreatedWhileTheCameraWasOpen() throws Exception {
        installKatana();
        // Built without the composer helper, so the looper is not idled before the click.
        ActivityController<FutureNativePostingActivity> controller = Robolectric.buildActivity(FutureNativePostingActivity.class).setup();
        click(controller.get(), R.id.camera);
        Uri shot = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate destroys the instance and builds a new one; the new instance still places the
        // shot, so the pending capture file survives the recreation.
        FutureNativePostingActivity activity = controller.recreate().get();
        // The result goes straight to the new instance with request code 2 and an empty intent, as
        // a camera would return it.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent());
        assertEquals(shot.getQueryParameter("path"), slot(activity, R.id.preview1));
    }

    /** Saves the composer's post as a draft under the given text. */
    private void saveDraft(Activity composer, String text) {
        ((EditText) composer.findViewById(R.id.editText)).setText(text);
        // A save is expected to succeed with the draft_saved toast; the video-only test shows the
        // other outcome.
        composer.findViewById(R.id.saveDraft).performClick();
        assertEquals(app.getString(R.string.draft_saved), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the drafts list from a composer and reopens the draft listed under the given text. */
    private FutureNativePostingActivity reopen(Activity composer, String text) {
        // In the composer the location button starts the drafts list; the intent it started is
        // used to build that list.
        Activity list = Robolectric.buildActivity(FutureNativePostingDraftsActivity.class, click(composer, R.id.location)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView listView = list.findViewById(R.id.listView);
        // populateItems makes the ListView create child views for its adapter rows, so getChildAt
        // returns real rows.
        shadowOf(listView).populateItems();
        int row = 0;
        // Rows are matched on the text in their code view. If no row matches, getChildAt
        // eventually returns null and the loop fails with an exception rather than looping
        // forever.
        while (!text.equals(((TextView) listView.getChildAt(row).findViewById(R.id.code)).getText().toString())) {
            row++;
        }
        // The name view shows the save time as four-digit year, month and day, then hours, minutes
        // and seconds, each two digits.
        assertTrue(((TextView) listView.getChildAt(row).findViewById(R.id.name)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        shadowOf(app).clearNextStartedActivities();
        shadowOf(listView).performItemClick(row);
        // The intent the row click started opens a new composer, which is idled like any other.
        FutureNativePostingActivity reopened = composer(shadowOf(app).getNextStartedActivity());
        assertEquals(text, ((EditText) reopened.findViewById(R.id.editText)).getText().toString());
        return reopened;
    }

    @Test
    public void aSavedDraftIsListedAndReopensTheComposerWithItsTextAndOnlyItsOwnPictures() throws Exception {
        installKatana();
        FutureNativePostingActivity activity = composer();
        String beach = pick(activity, R.id.photo, "beach.jpg");
        String sea = pick(activity, R.id.photo, "sea.jpg");
        pick(activity, R.id.photo, "sky.jpg");
        // sky filled preview3 and is cleared before saving, so the Beach draft must hold only
        // beach and sea.
        activity.findViewById(R.id.preview3).performLongClick();
        saveDraft(activity, "Beach");

        // A second composer in the same test saves its own draft; each reopened draft must show
        // only the pictures saved with it.
        FutureNativePostingActivity second = composer();
        String hill = pick(second, R.id.photo, "hill.jpg");
        saveDraft(second, "Hill");

        FutureNativePostingActivity reopened = reopen(second, "Beach");
        assertEquals(beach, slot(reopened, R.id.preview1));
        assertEquals(sea, slot(reopened, R.id.preview2));
        assertNull(slot(reopened, R.id.preview3));
        reopened = reopen(second, "Hill");
        assertEquals(hill, slot(reopened, R.id.preview1));
        assertNull(slot(reopened, R.id.preview2));
    }

    /** The site's app's list of the share protocol versions it speaks. */
    public static class Versions extends Media {
        /**
         * Only query is overridden: five protocol numbers in descending order, one per row, under
         * a "version" column; the other operations come from Media.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            for (int version : new int[]{20170417, 20160327, 20141028, 20140204, 20130618}) {
                cursor.addRow(new Object[]{version});
            }
            return cursor;
        }
    }

    @Test
    public void sendHandsPicturesAndVideoToTheShareDialogOrSharesALinkWithTheTextWhenNoneIsLeft() throws Exception {
        // The site's app as the share SDK finds it: the protocol versions it speaks and its platform
        // activity. On a debuggable app in an emulator ("generic") the SDK skips the signature check.
        PackageInfo katana = new PackageInfo();
        katana.packageName = "com.facebook.katana";
        ProviderInfo versions = new ProviderInfo();
        versions.authority = "com.facebook.katana.provider.PlatformProvider";
        versions.packageName = katana.packageName;
        // The name is only a label here, because the provider instance is attached explicitly by
        // setupContentProvider below.
        versions.name = "Versions";
        katana.providers = new ProviderInfo[]{versions};
        shadowOf(app.getPackageManager()).installPackage(katana);
        Robolectric.setupContentProvider(Versions.class, versions.authority);
        ComponentName platform = new ComponentName(katana.packageName, "Platform");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(platform);
        // With this filter, a lookup of the platform action with the default category resolves to
        // the Platform activity.
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(platform, filter);
        // The SDK's background work (fetching its settings from the site) is left undone here.
        FacebookSdk.setExecutor(task -> { });
        // The SDK needs an application id before sdkInitialize.
        FacebookSdk.setApplicationId(app.getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(app);
        ShadowBuild.setBrand("generic");
        FacebookSdk.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        FutureNativePostingActivity activity = composer();
        pick(activity, R.id.photo, "sea.jpg");
        pick(activity, R.id.video, "waves.mp4");
        ((EditText) activity.findViewById(R.id.editText)).setText("Hello");
        // The share dialog's arguments are read from the started intent's METHOD_ARGS bundle.
        Bundle args = click(activity, R.id.send).getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        ArrayList<Bundle> media = args.getParcelableArrayList("MEDIA");
        assertEquals("PHOTO", media.get(0).getString("type"));
        assertEquals("VIDEO", media.get(1).getString("type"));
        // Both media items are passed in pick order, photo first, then video, and nothing else.
        assertEquals(2, media.size());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The post's text is not part of the media share; it goes to the clipboard, and a toast
        // tells the user.
        assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_info), ShadowToast.getTextOfLatestToast());

        FutureNativePostingActivity words = composer();
        click(words, R.id.video);
        // The video pick fails on NO_FILE and the photo is cleared by the long press, so nothing
        // is left to share.
        answer(words, new Intent().setData(NO_FILE));
        pick(words, R.id.photo, "gone.jpg");
        words.findViewById(R.id.preview1).performLongClick();
        ((EditText) words.findViewById(R.id.editText)).setText("Just words");
        args = click(words, R.id.send).getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        // With no media, the text becomes the share's quote and a store page link is shared with
        // it.
        assertEquals("Just words", args.getString("QUOTE"));
        assertEquals("http://play.google.com/store/apps/details?id=com.fa.touch.free", args.getString("LINK"));
        assertNull(args.get("MEDIA"));
    }

    @Test
    public void tappingAFilledSlotShowsItsPictureFullScreenAndNoPictureClosesTheViewer() throws Exception {
        File picture = file("sky.png");
        // An 8 by 4 PNG replaces the name bytes, so the viewer has a real image to decode.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        // No installKatana here: filling a slot from the stories intent does not depend on the
        // site's app.
        FutureNativePostingActivity activity = composer(new Intent("com.fa.touch.stories.UploadImage")
                .putExtra("imageone", picture.getPath()));
        Intent viewer = click(activity, R.id.preview1);
        Activity shown = Robolectric.buildActivity(FutureNativePostingFullscreenActivity.class, viewer).setup().get();
        // A drawable on the panorama view shows that the image was decoded from the path passed to
        // the viewer.
        assertNotNull(((PanoramaImageView) shown.findViewById(R.id.panorama_image_view)).getDrawable());

        // Built with no extras: the viewer toasts no_image_selected and finishes itself.
        Activity empty = Robolectric.buildActivity(FutureNativePostingFullscreenActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_image_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void withoutTheSitesAppTheCameraPictureAndVideoButtonsSayItIsNeeded() {
        FutureNativePostingActivity activity = composer();
        for (int button : new int[]{R.id.camera, R.id.photo, R.id.video}) {
            // Resetting before each button makes the toast check about that click alone.
            ShadowToast.reset();
            // A null result means the button started nothing at all.
            assertNull(click(activity, button));
            assertEquals(app.getString(R.string.katana_needed), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void storiesAndTheCameraOpenTheComposerFilledWithTheirPicturesAndText() throws Exception {
        installKatana();
        // setPackage limits resolution to this app, so resolveActivity finds the composer by the
        // action alone.
        Intent upload = new Intent("com.fa.touch.stories.UploadImage").setPackage(app.getPackageName())
                .putExtra("imageone", file("one.jpg").getPath()).putExtra("imagethree", file("three.jpg").getPath())
                .putExtra("text", "From my story");
        // The action alone finds the composer.
        Intent resolved = new Intent(upload).setComponent(
                app.getPackageManager().resolveActivity(upload, 0).activityInfo.getComponentName());
        FutureNativePostingActivity activity = composer(resolved);
        assertEquals("From my story", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        assertEquals(file("one.jpg").getPath(), slot(activity, R.id.preview1));
        // imagethree lands in preview2, not preview3: the pictures are packed into the lowest free
        // slots.
        assertEquals(file("three.jpg").getPath(), slot(activity, R.id.preview2));
        assertNull(slot(activity, R.id.preview3));
    }

    @Test
    public void aPostWithOnlyAVideoIsNotSavedAsADraft() throws Exception {
        installKatana();
        FutureNativePostingActivity activity = composer();
        pick(activity, R.id.video, "clip.mp4");
        activity.findViewById(R.id.saveDraft).performClick();
        // The save is refused with the cant_save_draft toast.
        assertEquals(app.getString(R.string.cant_save_draft), ShadowToast.getTextOfLatestToast());
        Activity drafts = Robolectric.buildActivity(FutureNativePostingDraftsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A fresh drafts list built after the refusal shows zero rows, so nothing was stored.
        assertEquals(0, ((ListView) drafts.findViewById(R.id.listView)).getCount());
    }
}
