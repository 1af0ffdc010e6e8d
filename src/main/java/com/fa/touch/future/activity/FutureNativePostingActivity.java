/*
 * Builds a post composer that gathers up to five images and one video, previews them in circular
 * slots, and passes them to the Facebook SDK share dialog. Images come from the camera (request
 * 2), an image pick (request 3), or paths in the launching intent or a saved draft via
 * restoreFromIntent. Each image goes into the first empty slot, with a decoded bitmap kept for
 * sharing and its path committed under that slot's preference key. The five slot flags, hasPhoto
 * and hasVideo decide what the save, send, tap and long-press handlers do. Drafts are rows in
 * SavedDatabaseHelper named by the description text, with their image paths in preferences keyed
 * by that same text.
 */
package com.fa.touch.future.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.donation.DonateActivity;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.touch.free.R;
import com.fa.touch.util.CircleTransformation;
import com.fa.touch.util.GrayscaleTransformation;
import com.fa.touch.util.ThemeUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.ShareDialog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds all composer state across callbacks. The five preview views, bitmaps, slot flags and
 * first_ to fifth_image_location preference keys are parallel by position, so slot two always
 * means secondPreview, secondBitmap, secondSlotFilled and second_image_location together.
 */
public class FutureNativePostingActivity extends AppCompatActivity {

    /**
     * Post text. It also names the draft and ends each draftimageN preference key on save, and on
     * a media share it is copied to the clipboard.
     */
    private EditText descriptionField;

    /**
     * One-shot 200 ms timer started at the end of onCreate. Its onFinish begins the staggered
     * reveal of the controls.
     */
    private CountDownTimer animationTimer;

    /**
     * Set only by the link-share branch of the send handler. The media branch builds a local
     * dialog of the same name instead.
     */
    private ShareDialog shareDialog;

    /**
     * Read and write external storage, asked for together under request code 0 by
     * requestStoragePermissions.
     */
    private static String[] storagePermissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Default shared preferences, assigned in onCreate before any handler can run. They hold the
     * per-slot image paths, the per-draft draftimageN paths and the navigation_color flag.
     */
    private SharedPreferences preferences;

    /**
     * Created, opened and closed inside each saveDraft call.
     */
    private SavedDatabaseHelper draftDatabase;

    /**
     * Action buttons whose color filter shows state: selected_color once media of that kind is
     * added, and white or black by theme when reset.
     */
    private ImageButton cameraButton;
    private ImageButton photoButton;
    private ImageButton videoButton;
    private ImageButton locationButton;
    private ImageButton sendButton;

    /**
     * Target file for the camera capture. It is set just before request 2 is launched, because the
     * result carries no path, and it is restored in onCreate after a recreation.
     */
    private String cameraImagePath;
    /**
     * Path of the picked video, resolved from its content URI. It is null when the media query
     * returns no cursor, and hasVideo follows that.
     */
    private String videoPath;

    /**
     * Circular preview slots filled in order. An empty slot shows a grayscale placeholder from
     * loadGrayscaleImage.
     */
    private ImageView firstPreview;
    private ImageView secondPreview;
    private ImageView thirdPreview;
    private ImageView fourthPreview;
    private ImageView fifthPreview;

    /**
     * Full decoded images passed to SharePhoto on send. A cleared slot keeps its old bitmap, but
     * send reads a bitmap only while its slot flag is true.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private Bitmap fourthBitmap;
    private Bitmap fifthBitmap;

    private Uri shareVideoUri;

    /**
     * Set when any image is added. resetPhotoButtons clears it once all five slots are empty, and
     * so does a video pick while com.facebook.katana is not installed.
     */
    private Boolean hasPhoto = false;
    /**
     * Set from a successful video path lookup. It is cleared when an image arrives while
     * com.facebook.katana is not installed.
     */
    private Boolean hasVideo = false;

    /**
     * Whether each slot holds a user image; a slot's long press clears its flag. The next image
     * goes to the first false flag in order, so clearing slot two while slots one and three are
     * full sends the next image to slot two, not slot four.
     */
    private Boolean firstSlotFilled = false;
    private Boolean secondSlotFilled = false;
    private Boolean thirdSlotFilled = false;
    private Boolean fourthSlotFilled = false;
    private Boolean fifthSlotFilled = false;

    /**
     * Refills the composer from the launching intent, chosen by its action. The stories upload
     * action carries up to five image paths (imageone to imagefive) plus text. The draft restore
     * action carries a folder name whose draftimage1 to draftimage5 preference entries hold the
     * saved paths. Every path goes through addImage, so images take slots in the order read and
     * files that no longer exist are skipped. Must run after preferences, descriptionField,
     * photoButton and the preview views are assigned.
     */
    private void restoreFromIntent() {
        // A launch with no action restores nothing, for example the plain launch path.
        if(getIntent().getAction() != null) {
            if (getIntent().getAction().equals("com.fa.touch.stories.UploadImage")) {
                // Each extra is checked on its own. Passing only imageone and imagethree fills
                // slots one and two, because addImage packs them into the first empty slots.
                if (getIntent().getExtras().getString("imageone") != null) {
                    addImage(getIntent().getExtras().getString("imageone"));
                }
                if (getIntent().getExtras().getString("imagetwo") != null) {
                    addImage(getIntent().getExtras().getString("imagetwo"));
                }
                if (getIntent().getExtras().getString("imagethree") != null) {
                    addImage(getIntent().getExtras().getString("imagethree"));
                }
                if (getIntent().getExtras().getString("imagefour") != null) {
                    addImage(getIntent().getExtras().getString("imagefour"));
                }
                if (getIntent().getExtras().getString("imagefive") != null) {
                    addImage(getIntent().getExtras().getString("imagefive"));
                }
                if (getIntent().getExtras().getString("text") != null) {
                    descriptionField.setText(getIntent().getExtras().getString("text"));
                }
            } else if (getIntent().getAction().equals("com.fa.touch.RestoreDraft")) {
                // The folder name is the description text from the moment the draft was saved,
                // because the save handler builds both the database row and the draftimageN keys
                // from that text.
                if (getIntent().getExtras().getString("folder") != null) {

                    // Putting the name back into the field means saving again uses the same key
                    // suffix and overwrites the same draftimageN entries.
                    descriptionField.setText(getIntent().getExtras().getString("folder"));

                    // Each key is the prefix plus the folder name: a folder named Trip reads
                    // draftimage1Trip. The save handler writes an empty string for empty slots,
                    // and this check skips those.
                    if(!preferences.getString("draftimage1" + getIntent().getExtras().getString("folder"), "").equals("")) {
                        addImage(preferences.getString("draftimage1" + getIntent().getExtras().getString("folder"), ""));
                    }
                    if(!preferences.getString("draftimage2" + getIntent().getExtras().getString("folder"), "").equals("")) {
                        addImage(preferences.getString("draftimage2" + getIntent().getExtras().getString("folder"), ""));
                    }
                    if(!preferences.getString("draftimage3" + getIntent().getExtras().getString("folder"), "").equals("")) {
                        addImage(preferences.getString("draftimage3" + getIntent().getExtras().getString("folder"), ""));
                    }
                    if(!preferences.getString("draftimage4" + getIntent().getExtras().getString("folder"), "").equals("")) {
                        addImage(preferences.getString("draftimage4" + getIntent().getExtras().getString("folder"), ""));
                    }
                    if(!preferences.getString("draftimage5" + getIntent().getExtras().getString("folder"), "").equals("")) {
                        addImage(preferences.getString("draftimage5" + getIntent().getExtras().getString("folder"), ""));
                    }


                }
            }
        }
    }

    /**
     * Loads a remote image into a preview as a circular, grayscale, center-cropped placeholder
     * with Glide, then zooms the view in once the image is ready. Both listener methods return
     * false, so Glide still delivers the result or failure to the view itself. Static, with the
     * context passed in, so the long-press handlers can call it with the activity.
     */
    public static void loadGrayscaleImage(final Context context, final ImageView imageView,
                                                     final String url) {
        // The circle and grayscale transforms are applied together to the decoded bitmap, so the
        // placeholder is both round and colorless.
        Glide.with(context).load(url).centerCrop().bitmapTransform(new CircleTransformation(context), new GrayscaleTransformation(context))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(final GlideDrawable drawable, final String model,
                                     final Target<GlideDrawable> target, final boolean isFromMemoryCache,
                                     final boolean isFirstResource) {
                        // The zoom runs only when a resource arrives; a failed load leaves the
                        // view without animation.
                        YoYo.with(Techniques.ZoomIn).duration(400).playOn(imageView);
                        return false;
                    }

                    @Override
                    public boolean onException(final Exception e, final String model,
                                     final Target<GlideDrawable> target, final boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Puts an image file into the first empty slot. It loads the circular preview, decodes a full
     * bitmap for sharing, and commits the path under that slot's image_location key. A path whose
     * file does not exist is ignored. Unlike the picker results, it fills any free slot whether or
     * not com.facebook.katana is installed. With all five slots full, the photo button and
     * hasPhoto are still set but the image is stored nowhere.
     */
    private void addImage(String filePath) {
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            // Tinting comes before the slot search, so it happens even when every slot is already
            // full.
            photoButton.setColorFilter(ContextCompat.getColor(this, R.color.selected_color));
            hasPhoto = true;
            if (!firstSlotFilled) {
                loadPreviewImage(this, firstPreview, imgFile);
                firstSlotFilled = true;
                // BitmapFactory.decodeFile returns null for data it cannot decode. The slot is
                // marked filled either way.
                firstBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                // commit writes to disk before returning, so the preview tap handler and a later
                // draft save find the path at once.
                preferences.edit().putString("first_image_location", filePath).commit();
            } else if (!secondSlotFilled) {
                loadPreviewImage(this, secondPreview, imgFile);
                secondSlotFilled = true;
                secondBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                preferences.edit().putString("second_image_location", filePath).commit();
            } else if (!thirdSlotFilled) {
                loadPreviewImage(this, thirdPreview, imgFile);
                thirdSlotFilled = true;
                thirdBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                preferences.edit().putString("third_image_location", filePath).commit();
            } else if (!fourthSlotFilled) {
                loadPreviewImage(this, fourthPreview, imgFile);
                fourthSlotFilled = true;
                fourthBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                preferences.edit().putString("fourth_image_location", filePath).commit();
            } else if (!fifthSlotFilled) {
                loadPreviewImage(this, fifthPreview, imgFile);
                fifthSlotFilled = true;
                fifthBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                preferences.edit().putString("fifth_image_location", filePath).commit();
            }
        }
    }

    /**
     * Adds a draft row of name and timestamp to SavedDatabaseHelper and shows a success toast.
     * Image paths are not stored here; the save handler writes them separately under draftimageN
     * keys built from the same name. The helper is opened and closed within this call, so no
     * connection outlives it.
     */
    private void saveDraft(final String folderName, final String date) {
        draftDatabase = new SavedDatabaseHelper(this);
        draftDatabase.open();

        draftDatabase.addDraft(folderName, date);
        draftDatabase.close();

        Toasty.success(FutureNativePostingActivity.this, getResources().getString(R.string.draft_saved), Toast.LENGTH_SHORT, true).show();
    }

    // Resets the camera and photo buttons and hasPhoto once no preview slot holds an image
    private void resetPhotoButtons() {


        // Runs after a long press clears one flag. If any slot is still filled, hasPhoto and the
        // button tints are left as they are.
        if (!firstSlotFilled && !secondSlotFilled && !thirdSlotFilled && !fourthSlotFilled && !fifthSlotFilled) {
            hasPhoto = false;
            // White on the dark theme and black on the light one: the same unselected tint used by
            // the result handlers and onResume.
            if (ThemeUtils.isDarkTheme(this)) {
                cameraButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
                photoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
            } else {
                cameraButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
                photoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
            }

            YoYo.with(Techniques.ZoomIn).duration(400).playOn(cameraButton);
            YoYo.with(Techniques.ZoomIn).duration(400).playOn(photoButton);
        }

    }



    /**
     * Returns whether the package manager knows the given package. An unknown name throws
     * NameNotFoundException, which turns the result to false. Every media entry point here checks
     * com.facebook.katana through this before launching a picker or camera.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean found = true;
        PackageManager pm = getPackageManager();
        try {
            // The returned PackageInfo is discarded; only whether the lookup throws matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Asks for both storage permissions under request code 0. The rationale check leads to the
     * same request either way, so the system prompt covers whichever permissions are not yet
     * granted.
     */
    private void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, storagePermissions, 0);

        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 0);
        }
    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column and reading its
     * first row. It returns null only when the query gives no cursor. managedQuery ties the cursor
     * to this activity's lifecycle. It is used for both image and video picks, because both media
     * tables expose the same DATA column.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws if the provider has no DATA column, rather than
            // returning -1.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The picked URI names one item, so the first row is the only one read.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;

    }

    /**
     * Shows a local file in a slot as a circular, center-cropped image, replacing the grayscale
     * placeholder, and zooms it in once ready. As in loadGrayscaleImage, the listener returns
     * false so Glide sets the image itself.
     */
    public void loadPreviewImage(Context context, final ImageView imageView,
                                         final File file) {
        Glide.with(context).load(file).centerCrop().transform(new CircleTransformation(context))
                .listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(final GlideDrawable drawable, final File model,
                                     final Target<GlideDrawable> target, final boolean isFromMemoryCache,
                                     final boolean isFirstResource) {
                        YoYo.with(Techniques.ZoomIn).duration(400).playOn(imageView);
                        return false;
                    }

                    @Override
                    public boolean onException(final Exception e, final File model,
                                     final Target<GlideDrawable> target, final boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Handles the three media requests: 1 is a video pick, 2 is a camera capture into
     * cameraImagePath, and 3 is an image pick from the photo button or an empty preview slot. A
     * cancelled result changes nothing. When com.facebook.katana is absent, photos and video
     * displace each other and images use only the first slot. When it is present, images go to the
     * first empty of five slots.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // getData carries the picked video's content URI, which is turned into a file path
                // for the later ShareVideo.
                videoPath = getPathFromUri(intent.getData());

                hasVideo = videoPath != null;

                videoButton.setColorFilter(ContextCompat.getColor(this, R.color.selected_color));

                if (videoPath == null) {
                    Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.failure)).show();
                }

                // Without com.facebook.katana, a video displaces photos: hasPhoto is cleared and
                // the photo and camera buttons return to the theme tint. The slot flags and
                // previews are not touched.
                boolean installed = isPackageInstalled("com.facebook.katana");

                if (!installed) {
                    hasPhoto = false;

                    if (ThemeUtils.isDarkTheme(this)) {
                        photoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
                        cameraButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
                    } else {
                        photoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
                        cameraButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
                    }

                }

            } else if (requestCode == 2) {
                // cameraImagePath was set by the camera button before launch, or restored in
                // onCreate if the activity was recreated while the camera was open.
                File imgFile = new File(cameraImagePath);
                // With EXTRA_OUTPUT the camera writes to the file instead of returning data, so
                // success is judged by whether the file exists.
                if (imgFile.exists()) {
                    cameraButton.setColorFilter(ContextCompat.getColor(this, R.color.selected_color));
                    hasPhoto = true;

                    boolean installed = isPackageInstalled("com.facebook.katana");

                    // Without com.facebook.katana, an image displaces any video and only the first
                    // slot is considered. If slot one is already filled, the new capture is shown
                    // nowhere, though the button is still tinted.
                    if (!installed) {
                        hasVideo = false;

                        if (!firstSlotFilled) {
                            loadPreviewImage(this, firstPreview, imgFile);
                            firstSlotFilled = true;
                            firstBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("first_image_location", cameraImagePath).commit();
                        }

                        if (ThemeUtils.isDarkTheme(this)) {
                            videoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
                        } else {
                            videoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
                        }
                    } else {
                        // Otherwise the capture takes the first empty slot, the same cascade as
                        // addImage but storing cameraImagePath. With all five full it is dropped.
                        if (!firstSlotFilled) {
                            loadPreviewImage(this, firstPreview, imgFile);
                            firstSlotFilled = true;
                            firstBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("first_image_location", cameraImagePath).commit();
                        } else if (!secondSlotFilled) {
                            loadPreviewImage(this, secondPreview, imgFile);
                            secondSlotFilled = true;
                            secondBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("second_image_location", cameraImagePath).commit();
                        } else if (!thirdSlotFilled) {
                            loadPreviewImage(this, thirdPreview, imgFile);
                            thirdSlotFilled = true;
                            thirdBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("third_image_location", cameraImagePath).commit();
                        } else if (!fourthSlotFilled) {
                            loadPreviewImage(this, fourthPreview, imgFile);
                            fourthSlotFilled = true;
                            fourthBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("fourth_image_location", cameraImagePath).commit();
                        } else if (!fifthSlotFilled) {
                            loadPreviewImage(this, fifthPreview, imgFile);
                            fifthSlotFilled = true;
                            fifthBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("fifth_image_location", cameraImagePath).commit();
                        }
                    }


                }

            } else if (requestCode == 3) {
                // A null path means the media query returned no cursor. Returning here avoids
                // building a File from null.
                String selectedImagePath = getPathFromUri(intent.getData());
                if (selectedImagePath == null) {
                    Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.failure)).show();
                    return;
                }
                File imgFile = new File(selectedImagePath);
                // A resolved path whose file is missing is ignored without a message.
                if (imgFile.exists()) {
                    photoButton.setColorFilter(ContextCompat.getColor(this, R.color.selected_color));
                    hasPhoto = true;

                    // Same exclusivity rules as the camera branch, with the picked path stored
                    // under the slot key.
                    boolean installed = isPackageInstalled("com.facebook.katana");

                    if (!installed) {
                        hasVideo = false;

                        if (!firstSlotFilled) {
                            loadPreviewImage(this, firstPreview, imgFile);
                            firstSlotFilled = true;
                            firstBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("first_image_location", selectedImagePath).commit();
                        }

                        if (ThemeUtils.isDarkTheme(this)) {
                            videoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
                        } else {
                            videoButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
                        }
                    } else {
                        if (!firstSlotFilled) {
                            loadPreviewImage(this, firstPreview, imgFile);
                            firstSlotFilled = true;
                            firstBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("first_image_location", selectedImagePath).commit();
                        } else if (!secondSlotFilled) {
                            loadPreviewImage(this, secondPreview, imgFile);
                            secondSlotFilled = true;
                            secondBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("second_image_location", selectedImagePath).commit();
                        } else if (!thirdSlotFilled) {
                            loadPreviewImage(this, thirdPreview, imgFile);
                            thirdSlotFilled = true;
                            thirdBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("third_image_location", selectedImagePath).commit();
                        } else if (!fourthSlotFilled) {
                            loadPreviewImage(this, fourthPreview, imgFile);
                            fourthSlotFilled = true;
                            fourthBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("fourth_image_location", selectedImagePath).commit();
                        } else if (!fifthSlotFilled) {
                            loadPreviewImage(this, fifthPreview, imgFile);
                            fifthSlotFilled = true;
                            fifthBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            preferences.edit().putString("fifth_image_location", selectedImagePath).commit();
                        }
                    }


                }
            }

        }
    }

    /**
     * Closes with the same close_feed and open_add transition as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.close_feed, R.anim.open_add);
    }

    /**
     * Setup runs in a required order: preferences are assigned before the theme and restore steps,
     * setContentView comes before every findViewById, all views and listeners exist before
     * restoreFromIntent, and the reveal timer starts last so it animates views that are already
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the capture target so that a request 2 result delivered after recreation
            // can still find the file.
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ThemeUtils.applyTheme(FutureNativePostingActivity.this);

        setContentView(R.layout.activity_nativeposting);

        if (ThemeUtils.isDarkTheme(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor exists only from API 21, hence the version guards.
                getWindow().setStatusBarColor(Color.parseColor("#000000"));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Color.parseColor reads eight hex digits as ARGB, so CC is the alpha over an
                // EEEEEE gray.
                getWindow().setStatusBarColor(Color.parseColor("#CCEEEEEE"));
            }

            // The light status bar flag needs API 23. It makes the status icons dark against the
            // light bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            // Navigation bar coloring needs both the navigation_color preference and
            // DonateActivity reporting the feature unlocked. It is applied only in the light-theme
            // branch.
            if (preferences.getBoolean("navigation_color", false)) {
                if (DonateActivity.isActivityUnlocked(this)) {
                    ThemeUtils.applyNavigationColor(this);
                }
            }
        }

        // Check if we have read or write permission
        int readPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // Either missing permission triggers a request for both. onCreate continues without
        // waiting for the answer.
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestStoragePermissions();
        }

        descriptionField = (EditText) findViewById(R.id.editText);
        ImageView closeButton = (ImageView) findViewById(R.id.closeWindow);
        ImageView saveButton = (ImageView) findViewById(R.id.saveDraft);

        // Finishes with the same transition as onBackPressed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.close_feed, R.anim.open_add);
            }
        });

        // Saves a draft named by the description text. With photos it also copies each filled
        // slot's path into draftimageN plus that name, so restoreFromIntent can refill the slots
        // later. A video with no photo cannot be saved and shows an error. With neither, only the
        // named row is stored.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasPhoto) {
                    // The row's timestamp uses a 24-hour year-month-day hour:minute:second
                    // pattern.
                    saveDraft(descriptionField.getText().toString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // Copies each slot key's path only while its slot is filled; an empty or
                    // cleared slot gets "", which restoreFromIntent skips.
                    preferences.edit().putString("draftimage1" + descriptionField.getText().toString(), firstSlotFilled ? preferences.getString("first_image_location", "") : "").commit();
                    preferences.edit().putString("draftimage2" + descriptionField.getText().toString(), secondSlotFilled ? preferences.getString("second_image_location", "") : "").commit();
                    preferences.edit().putString("draftimage3" + descriptionField.getText().toString(), thirdSlotFilled ? preferences.getString("third_image_location", "") : "").commit();
                    preferences.edit().putString("draftimage4" + descriptionField.getText().toString(), fourthSlotFilled ? preferences.getString("fourth_image_location", "") : "").commit();
                    preferences.edit().putString("draftimage5" + descriptionField.getText().toString(), fifthSlotFilled ? preferences.getString("fifth_image_location", "") : "").commit();
                } else if(hasVideo) {
                    Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.cant_save_draft)).show();
                } else {
                    saveDraft(descriptionField.getText().toString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                }
            }
        });

        // These fields are assigned after the save and close listeners, which do not read them.
        // They are assigned before the listeners that do, and before restoreFromIntent.
        cameraButton = (ImageButton) findViewById(R.id.camera);
        photoButton = (ImageButton) findViewById(R.id.photo);
        videoButton = (ImageButton) findViewById(R.id.video);
        locationButton = (ImageButton) findViewById(R.id.location);
        sendButton = (ImageButton) findViewById(R.id.send);

        // Launches the camera as request 2, writing to a new JPEG in the public Pictures directory
        // named by a yyyyMMdd_HHmmss timestamp, so captures a second or more apart get distinct
        // files.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean installed = isPackageInstalled("com.facebook.katana");

                if (installed) {

                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = timeStamp + ".jpg";
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    // Stored before launch because the camera result carries no path;
                    // onActivityResult rebuilds the File from this field.
                    cameraImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;

                    Uri outputFileUri = Uri.fromFile(new File(cameraImagePath));
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(cameraIntent, 2);

                } else {
                    Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                }
            }
        });

        // Image pick from the external media store, handled as request 3.
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean installed = isPackageInstalled("com.facebook.katana");

                if (installed) {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 3);
                } else {
                    Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                }
            }
        });

        // Video pick from the external media store, handled as request 1.
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean installed = isPackageInstalled("com.facebook.katana");

                if (installed) {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1);
                } else {
                    Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                }
            }
        });

        // Opens FutureNativePostingDraftsActivity, sliding it up from the bottom.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(FutureNativePostingActivity.this, FutureNativePostingDraftsActivity.class));
                overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);
            }
        });

        // Shares through the Facebook SDK. With any photo or video, it builds one
        // ShareMediaContent from the filled slots' bitmaps plus the video, and copies the text to
        // the clipboard because the media content carries no text. Otherwise it shares a store
        // link with the text as the quote. In both cases the send button is tinted selected until
        // onResume resets it.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPhoto || hasVideo) {

                    // Media order is slots one to five, then the video. For example, slots one and
                    // three filled plus a video give three entries: photo, photo, video.
                    List<ShareMedia> medias = new ArrayList<>();
                    if (firstSlotFilled) {
                        final SharePhoto photo = new SharePhoto.Builder().setBitmap(firstBitmap).build();
                        medias.add(photo);
                    }
                    if (secondSlotFilled) {
                        final SharePhoto photo = new SharePhoto.Builder().setBitmap(secondBitmap).build();
                        medias.add(photo);
                    }
                    if (thirdSlotFilled) {
                        final SharePhoto photo = new SharePhoto.Builder().setBitmap(thirdBitmap).build();
                        medias.add(photo);
                    }
                    if (fourthSlotFilled) {
                        final SharePhoto photo = new SharePhoto.Builder().setBitmap(fourthBitmap).build();
                        medias.add(photo);
                    }
                    if (fifthSlotFilled) {
                        final SharePhoto photo = new SharePhoto.Builder().setBitmap(fifthBitmap).build();
                        medias.add(photo);
                    }
                    if (hasVideo) {
                        // videoPath is non-null here, because hasVideo is set only from videoPath
                        // != null in the request 1 handler.
                        shareVideoUri = Uri.fromFile(new File(videoPath));
                        final ShareVideo video = new ShareVideo.Builder().setLocalUrl(shareVideoUri).build();
                        medias.add(video);
                    }

                    final ShareMediaContent content = new ShareMediaContent.Builder().setMedia(medias).build();

                    ShareDialog shareDialog = new ShareDialog(FutureNativePostingActivity.this);
                    // canShow checks whether the dialog can present this content. If not, nothing
                    // is shown, but the text is still copied below.
                    if (shareDialog.canShow(content)) {
                        // AUTOMATIC lets the SDK choose how to present the share.
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    }

                    // Empty text skips both the clipboard copy and the info toast.
                    if (!descriptionField.getText().toString().equals("")) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.uploadmedia), descriptionField.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        Toasty.info(FutureNativePostingActivity.this, getResources().getString(R.string.copied_info)).show();
                    }
                } else {
                    shareDialog = new ShareDialog(FutureNativePostingActivity.this);

                    // With no media, the share is a link whose quote is the description text.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.fa.touch.free"))
                            .setQuote(descriptionField.getText().toString())
                            .build();

                    if (shareDialog.canShow(content)) {
                        shareDialog.show(content);
                    }
                }

                sendButton.setColorFilter(ContextCompat.getColor(FutureNativePostingActivity.this, R.color.selected_color));
            }
        });

        // Previews are bound before the placeholder loads and before restoreFromIntent, which
        // fills them.
        firstPreview = (ImageView) findViewById(R.id.preview1);
        secondPreview = (ImageView) findViewById(R.id.preview2);
        thirdPreview = (ImageView) findViewById(R.id.preview3);
        fourthPreview = (ImageView) findViewById(R.id.preview4);
        fifthPreview = (ImageView) findViewById(R.id.preview5);

        // Placeholder images for the empty slots; each slot's long press reloads the same
        // placeholder into that slot.
        loadGrayscaleImage(this, firstPreview, "http://i.imgur.com/9Q8gEJa.jpg?1");
        loadGrayscaleImage(this, secondPreview, "http://i.imgur.com/raUSYpA.jpg?1");
        loadGrayscaleImage(this, thirdPreview, "http://i.imgur.com/MbPvZbK.jpg?1");
        loadGrayscaleImage(this, fourthPreview, "http://i.imgur.com/WVcX2Zo.jpg?1");
        loadGrayscaleImage(this, fifthPreview, "http://i.imgur.com/l9WFa6w.jpg?1");

        // Tapping a filled slot opens its stored path full screen, passed in the extra named
        // intent. Tapping an empty slot starts an image pick as request 3, and the result fills
        // the first empty slot, which is not necessarily the one tapped.
        firstPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstSlotFilled) {
                    String path = preferences.getString("first_image_location", "");
                    Intent intent = new Intent(FutureNativePostingActivity.this, FutureNativePostingFullscreenActivity.class);
                    intent.putExtra("intent", path);
                    startActivity(intent);
                } else {

                    boolean installed = isPackageInstalled("com.facebook.katana");

                    if (installed) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 3);
                    } else {
                        Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                    }
                }
            }
        });

        // Long press empties the slot: the placeholder returns, the flag is cleared, then
        // resetPhotoButtons checks whether any slot remains filled. The bitmap and stored path
        // stay, but send and save read them only for filled slots. Returning true consumes the
        // event so no click follows.
        firstPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loadGrayscaleImage(FutureNativePostingActivity.this, firstPreview, "http://i.imgur.com/9Q8gEJa.jpg?1");
                firstSlotFilled = false;
                resetPhotoButtons();
                return true;
            }
        });

        // Slot two mirrors slot one, reading second_image_location.
        secondPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondSlotFilled) {
                    String path = preferences.getString("second_image_location", "");
                    Intent intent = new Intent(FutureNativePostingActivity.this, FutureNativePostingFullscreenActivity.class);
                    intent.putExtra("intent", path);
                    startActivity(intent);
                } else {

                    boolean installed = isPackageInstalled("com.facebook.katana");

                    if (installed) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 3);
                    } else {
                        Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                    }
                }
            }
        });

        // Clears slot two the same way as slot one.
        secondPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loadGrayscaleImage(FutureNativePostingActivity.this, secondPreview, "http://i.imgur.com/raUSYpA.jpg?1");
                secondSlotFilled = false;
                resetPhotoButtons();
                return true;
            }
        });

        // Slot three mirrors slot one, reading third_image_location.
        thirdPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdSlotFilled) {
                    String path = preferences.getString("third_image_location", "");
                    Intent intent = new Intent(FutureNativePostingActivity.this, FutureNativePostingFullscreenActivity.class);
                    intent.putExtra("intent", path);
                    startActivity(intent);
                } else {

                    boolean installed = isPackageInstalled("com.facebook.katana");

                    if (installed) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 3);
                    } else {
                        Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                    }
                }
            }
        });

        // Clears slot three the same way as slot one.
        thirdPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loadGrayscaleImage(FutureNativePostingActivity.this, thirdPreview, "http://i.imgur.com/MbPvZbK.jpg?1");
                thirdSlotFilled = false;
                resetPhotoButtons();
                return true;
            }
        });


        // Slot four mirrors slot one, reading fourth_image_location.
        fourthPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fourthSlotFilled) {
                    String path = preferences.getString("fourth_image_location", "");
                    Intent intent = new Intent(FutureNativePostingActivity.this, FutureNativePostingFullscreenActivity.class);
                    intent.putExtra("intent", path);
                    startActivity(intent);
                } else {
                    boolean installed = isPackageInstalled("com.facebook.katana");

                    if (installed) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 3);
                    } else {
                        Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                    }
                }
            }
        });

        // Clears slot four the same way as slot one.
        fourthPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loadGrayscaleImage(FutureNativePostingActivity.this, fourthPreview, "http://i.imgur.com/WVcX2Zo.jpg?1");
                fourthSlotFilled = false;
                resetPhotoButtons();
                return true;
            }
        });

        // Slot five mirrors slot one, reading fifth_image_location.
        fifthPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fifthSlotFilled) {
                    String path = preferences.getString("fifth_image_location", "");
                    Intent intent = new Intent(FutureNativePostingActivity.this, FutureNativePostingFullscreenActivity.class);
                    intent.putExtra("intent", path);
                    startActivity(intent);
                } else {
                    boolean installed = isPackageInstalled("com.facebook.katana");

                    if (installed) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 3);
                    } else {
                        Toasty.error(FutureNativePostingActivity.this, getResources().getString(R.string.katana_needed)).show();
                    }
                }
            }
        });

        // Clears slot five the same way as slot one.
        fifthPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loadGrayscaleImage(FutureNativePostingActivity.this, fifthPreview, "http://i.imgur.com/l9WFa6w.jpg?1");
                fifthSlotFilled = false;
                resetPhotoButtons();
                return true;
            }
        });

        // After five seconds, animates all five previews if every slot is still empty. The check
        // runs when the delay ends, so images restored or added before then suppress it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!firstSlotFilled && !secondSlotFilled && !thirdSlotFilled && !fourthSlotFilled && !fifthSlotFilled) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(firstPreview);
                    YoYo.with(Techniques.Swing).duration(1000).playOn(secondPreview);
                    YoYo.with(Techniques.Flash).duration(1000).playOn(thirdPreview);
                    YoYo.with(Techniques.StandUp).duration(1000).playOn(fourthPreview);
                    YoYo.with(Techniques.BounceIn).duration(1000).playOn(fifthPreview);
                }
            }
        }, 5000);

        // Runs only now because addImage tints photoButton and loads into the preview views, which
        // must already be bound.
        restoreFromIntent();

        // A 200 ms timer with 20 ms ticks; only onFinish does work. The reveal then steps every
        // 200 ms: camera, close, first preview and text at about 200 ms; photo and second preview
        // at about 400; video and third at about 600; location and fourth at about 800; and send,
        // fifth preview and save at about 1000 ms.
        animationTimer = new CountDownTimer(200, 20) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                cameraButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(cameraButton);

                // closeButton and saveButton are locals of onCreate, captured by these inner
                // classes.
                closeButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(closeButton);

                firstPreview.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(firstPreview);

                descriptionField.setVisibility(View.VISIBLE);
                // The text field fades in instead of bouncing, and for a little longer (400 ms).
                YoYo.with(Techniques.FadeIn).duration(400).interpolate(new AccelerateDecelerateInterpolator()).playOn(descriptionField);


                // Each nested delay is posted only when the previous step runs, so the 200 ms gaps
                // add up in sequence rather than all counting from one start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoButton.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(photoButton);

                        secondPreview.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(secondPreview);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoButton.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(videoButton);

                                thirdPreview.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(thirdPreview);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        locationButton.setVisibility(View.VISIBLE);
                                        YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(locationButton);

                                        fourthPreview.setVisibility(View.VISIBLE);
                                        YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(fourthPreview);

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendButton.setVisibility(View.VISIBLE);
                                                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(sendButton);

                                                fifthPreview.setVisibility(View.VISIBLE);
                                                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(fifthPreview);

                                                saveButton.setVisibility(View.VISIBLE);
                                                YoYo.with(Techniques.BounceIn).duration(300).interpolate(new AccelerateDecelerateInterpolator()).playOn(saveButton);

                                            }
                                        }, 200);

                                    }
                                }, 200);

                            }
                        }, 200);

                    }
                }, 200);
            }
        }.start();
    }

    // A capture still running when the activity is recreated reports to the new one, which gets
    // the path back in onCreate.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the capture target is kept. Slot flags, bitmaps and the video path are not saved
        // here.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Repeats the exit transition used by back and close.
        finish();
        overridePendingTransition(R.anim.close_feed, R.anim.open_add);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns the send button to the theme tint each time the activity comes back to the
        // front, for example after the share dialog, undoing the selected tint set on send.
        if (ThemeUtils.isDarkTheme(this)) {
            sendButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
        } else {
            sendButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
        }

    }

}
