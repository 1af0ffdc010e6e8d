/*
 * Runs the camera screen: a CameraView preview with buttons and menu items that take a picture,
 * flip between the two facings, cycle the flash and pick an aspect ratio. Each captured JPEG is
 * written to Shoot/picture.jpg on external storage by one lazily created background thread, and
 * its path is kept in last_photo_path. Taking a picture also starts the bottom sheet's FAB
 * animation; when that ends, a task queued behind the write opens ShootDetailActivity with the
 * path. The camera starts in onResume only when both camera and storage permissions are granted,
 * stops in onPause, and the background looper is quit in onDestroy.
 */
package com.fa.touch.shoot.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.touch.free.R;
import com.fa.touch.shoot.fragment.AspectRatioFragment;
import com.fa.touch.stories.activity.StoriesActivity;
import com.fa.touch.util.ThemeUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.clans.fab.FloatingActionButton;
import com.github.fabtransitionactivity.SheetLayout;
import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements the permission-result callback and the aspect-ratio dialog's listener, so the dialog
 * reports its choice back through onAspectRatioSelected.
 */
public class ShootActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, AspectRatioFragment.Listener {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //**************************************** LOCAL VARIABLES *****************************************//
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private ImageView preview_image; // image preview of last picture
    /**
     * Looked up once in onCreate, where the picture callback is attached; it is started in
     * onResume and stopped in onPause.
     */
    private CameraView mCameraView; // camera window
    /**
     * Null until the first successful write, and again after a failed one. Every shot goes to the
     * same Shoot/picture.jpg, so once set this keeps the same value and each new shot replaces the
     * file it points to. Written on the background thread and read on the main thread.
     */
    private volatile String last_photo_path; // store the path of the last taken photo
    /**
     * As far as this class goes, it holds only the shoot_camera_shown tutorial flag.
     */
    private SharedPreferences preferences; // shared preferences
    /**
     * Created on first use by getBackgroundHandler and cleared in onDestroy. Each file write and
     * each delayed detail-screen launch is posted through it, and they run in posting order.
     */
    private Handler mBackgroundHandler; // shared background handler
    /**
     * Per instance: the first resume with both permissions sets it, and a second resume of the
     * same instance calls recreate. The rebuilt instance starts again with the flag false.
     */
    private boolean resumed_once = false; // was the app resumed once

    ///////// flash variables \\\\\\\\\\ //
    private static final int[] flashModes = {3, 0, 1}; // list of flash modes: auto, off, on
    private static final int[] flashIcons = {R.drawable.ic_flash_auto_black_24dp, R.drawable.ic_flash_off_black_24dp, R.drawable.ic_flash_on_black_24dp}; // list of icons
    private static final int[] flashTitles = {R.string.shoot, R.string.shoot, R.string.shoot}; // list of description text
    /**
     * Starts at 0 as an int field default. The toolbar button and the menu item both advance this
     * one index, so they share a single cycle. Example: from 2, (2 + 1) % 3 = 0 wraps back to the
     * first mode.
     */
    private int flashModeIndex; // current flash-mode index

    ///////// view variables \\\\\\\\\\ //

    @Bind(R.id.bottom_sheet) SheetLayout bottomSheet; // my bottom_sheet layout
    /**
     * Started where it is built in onCreate, so this reference isn't needed to run it.
     */
    private CountDownTimer animTimer; // timer for the slide animation

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //**************************************** MAIN FUNCTIONS ******************************************//
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    // get background handler
    private Handler getBackgroundHandler() {
        // Lazily builds one HandlerThread with a Handler on its looper, so posted tasks run one at
        // a time in posting order. That order is what lets a later task wait for an earlier file
        // write. After onDestroy nulls the field, a further call would start a fresh thread.
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    // show camera tutorial
    private void showCameraTutorial()
    {
        TapTargetView.showFor(ShootActivity.this, TapTarget.forView(findViewById(R.id.take_picture), getResources().getString(R.string.take_photo_tap), getResources().getString(R.string.take_photo_hold)).outerCircleColor(R.color.tabs_selected).descriptionTextColor(R.color.taptarget_summary).transparentTarget(true), new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                // The flag is stored only on a target tap. commit writes it synchronously, so the
                // tutorial is skipped on later creates.
                preferences.edit().putBoolean("shoot_camera_shown", true).commit();
            }
        });
    }

    // called when an aspect-ratio is selected
    @Override
    public void onAspectRatioSelected(@NonNull AspectRatio ratio) {
        // Does nothing without a camera view. Otherwise it toasts the ratio's text and applies the
        // ratio to the preview.
        if (mCameraView != null) {
            Toast.makeText(this, ratio.toString(), Toast.LENGTH_SHORT).show();
            mCameraView.setAspectRatio(ratio);
        }
    }

    // when the camera-callback is made
    private CameraView.Callback mCallback = new CameraView.Callback() {
        // Opening and closing need no handling; only onPictureTaken does work.
        @Override
        public void onCameraOpened(CameraView cameraView) {}

        @Override
        public void onCameraClosed(CameraView cameraView) {}

        /////////// FUNCTION CALLED, WHEN A PICTURE IS TAKEN \\\\\\\\\\ /

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data)
        {

            // The write moves onto the shared background handler. data is final so the queued task
            // can still read the JPEG bytes after this callback returns.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run()
                {
                    // create shoot-folder
                    File folder = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "Shoot");
                    // success stays true when the folder already exists, and mkdirs is tried only
                    // when it doesn't. A false result skips the write and shows the failure toast.
                    boolean success = true;
                    if (!folder.exists()) {
                        success = folder.mkdirs();
                    }

                    // make sure, shoot-folder exists
                    if (success)
                    {
                        // The directory is rebuilt here from a literal "/Shoot/" rather than
                        // reusing folder; both resolve to the same Shoot directory.
                        java.io.File file = new java.io.File(Environment.getExternalStorageDirectory().toString() + "/Shoot/", "picture" + ".jpg");
                        OutputStream os = null;
                        try
                        {
                            // open the file and write the data
                            os = new FileOutputStream(file);
                            // The whole byte array is written in one call. If write or close
                            // throws, the catch clears the path and the finally block closes the
                            // stream.
                            os.write(data);
                            os.close();
                            // Reached only after write and close succeed. On IOException the
                            // path is cleared, as the file is no longer the previous photo.
                            last_photo_path = file.getAbsolutePath();

                        }
                        catch (IOException e) { e.printStackTrace(); last_photo_path = null; Toasty.error(ShootActivity.this, getResources().getString(R.string.failure)).show(); }
                        finally
                        {
                            // close it again after completing
                            try {
                                // Covers the exception path, where os was opened but not yet
                                // closed. After a normal close, a second FileOutputStream.close
                                // does nothing, and errors here are ignored.
                                if (os != null) { os.close(); }
                            }
                            catch (IOException e) {}
                        }
                    }
                    else { Toasty.error(ShootActivity.this, getResources().getString(R.string.failure)).show(); }
                }
            });
        }
    };

    // when on button is clicked
    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Shared by the take-picture and switch-camera buttons; any other view id falls
            // through and does nothing.
            switch (v.getId())
            {
                // take the picture
                case R.id.take_picture:
                    if (mCameraView != null) {
                        // takePicture delivers the bytes later through mCallback.onPictureTaken.
                        // expandFab starts the sheet animation whose end listener, set in
                        // onCreate, leads to the detail screen.
                        mCameraView.takePicture();
                        bottomSheet.expandFab();
                    }
                    break;

                // switch between front and back camera
                case R.id.switch_cam:
                    if (mCameraView != null) {
                        int facing = mCameraView.getFacing();
                        // Flips between facing values 1 and 0; any value other than 1 becomes 1.
                        mCameraView.setFacing(facing == 1 ? 0 : 1);
                    }
                    break;
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //**************************************** CREATE/DESTROY ******************************************//
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super call
        super.onCreate(savedInstanceState);

        //////////////////////////////// INITIALIZATION \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

        // create view, preferences and find/initialize views
        setContentView(R.layout.activity_camera);
        // Must be assigned before the tutorial check at the end of onCreate, which reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mCameraView = (CameraView) findViewById(R.id.camera);
        // Attached here, before onResume first starts the camera.
        if (mCameraView != null) { mCameraView.addCallback(mCallback); }

        //////////////////////////////// BUTTONS \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

        // take-picture button
        final FloatingActionButton button = (FloatingActionButton) findViewById(R.id.take_picture);
        if (button != null)
        {
            button.setOnClickListener(buttonClickListener);
            // Opens StoriesActivity with type websearch and slides it up from the bottom.
            // Returning true consumes the long press, so the click listener doesn't also take a
            // picture.
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent mainIntent = new Intent(ShootActivity.this, StoriesActivity.class);
                    mainIntent.putExtra("type", "websearch");
                    ShootActivity.this.startActivity(mainIntent);
                    ShootActivity.this.overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);
                    return true;
                }
            });

        }

        // switch-camera button
        final FloatingActionButton switchCamButton = (FloatingActionButton) findViewById(R.id.switch_cam);
        if (switchCamButton != null) { switchCamButton.setOnClickListener(buttonClickListener); }

        // switch-flash button
        final FloatingActionButton switchFlashButton = (FloatingActionButton) findViewById(R.id.switch_flash);
        if (switchFlashButton != null) {
            switchFlashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same cycle as the flash menu item, but this changes the button's own icon
                    // rather than a menu title.
                    flashModeIndex = (flashModeIndex + 1) %flashModes.length;
                    switchFlashButton.setImageResource(flashIcons[flashModeIndex]);
                    mCameraView.setFlash(flashModes[flashModeIndex]);
                }
            });
        }

        // bottom sheet
        bottomSheet = (SheetLayout) findViewById(R.id.bottom_sheet);
        // The sheet expands from this take-picture button and contracts back into it.
        bottomSheet.setFab(button);
        // When the sheet's FAB animation ends and the photo's write, posted before it to the
        // background thread, has finished, wait 500 ms, then open the detail screen. Nothing
        // opens while no photo has been written yet.
        bottomSheet.setFabAnimationEndListener(new SheetLayout.OnFabAnimationEndListener() {
            @Override public void onFabAnimationEnd() {
                ShootActivity.this.bottomSheet.contractFab();
                // Bound to the looper of the thread running this listener, so the delayed runnable
                // runs there and not on the background thread.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override public void run()
                    {
                        // open shoot-detail activity
                        if (ShootActivity.this.last_photo_path != null && !ShootActivity.this.last_photo_path.equals(""))
                        {
                            Intent mainIntent = new Intent(ShootActivity.this, ShootDetailActivity.class);
                            mainIntent.putExtra("intent", ShootActivity.this.last_photo_path);
                            ShootActivity.this.startActivity(mainIntent);
                        }
                    }
                };
                // This task queues behind any write already posted to the background thread, and
                // only when it runs does the 500 ms delay start on handler. Each animation end
                // creates a new Handler and runnable.
                getBackgroundHandler().post(new Runnable() {
                    @Override public void run() { handler.postDelayed(runnable, 500); }
                });
            }
        });

        preview_image = (ImageView) findViewById(R.id.preview);
        preview_image.setVisibility(View.GONE);
        preview_image.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                // open the shoot detail activity
                if (last_photo_path != null && !last_photo_path.equals(""))
                {
                    // Same guard and extra as the delayed launch: the path goes under the key
                    // "intent", which ShootDetailActivity reads back.
                    Intent mainIntent = new Intent(ShootActivity.this, ShootDetailActivity.class);
                    mainIntent.putExtra("intent", last_photo_path);
                    startActivity(mainIntent);
                }
            }
        });

        //////////////////////////////// MISCELLANEOUS \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

        // set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the shoot menu from onCreateOptionsMenu appears
        // there with its title hidden.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) { actionBar.setDisplayShowTitleEnabled(false); }

        // prepare theming
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

        // make the bottom layout transparent, unless the theme colors it
        if (!ThemeUtils.useColoredBars()) { bottomLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent)); }

        // create parameter list for bottom-layout
        int this_orientation = getResources().getConfiguration().orientation;
        // Only translucent bars change the bottom layout, and sizes are in pixels. With a
        // navigation bar in portrait, the bar is full width, 250 px high and lifted by the
        // navigation bar height (e.g. a 96 px bar gives a 96 px bottom margin). In landscape it
        // becomes a 250 px wide, full-height column on the right with a matching right margin, and
        // the window goes fullscreen.
        if (ThemeUtils.hasTranslucentBars())
        {
            // devices with soft-buttons
            if (ThemeUtils.hasNavigationBar(this))
            {
                if (this_orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    RelativeLayout.LayoutParams my_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 250);
                    my_params.setMargins(0, 0, 0, ThemeUtils.getNavigationBarHeight(this));
                    my_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomLayout.setLayoutParams(my_params);
                }
                else {
                    RelativeLayout.LayoutParams my_params = new RelativeLayout.LayoutParams(250, RelativeLayout.LayoutParams.MATCH_PARENT);
                    my_params.setMargins(0, 0, ThemeUtils.getNavigationBarHeight(this), 0);
                    my_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    bottomLayout.setLayoutParams(my_params);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            else {
                // landscape
                if (this_orientation != Configuration.ORIENTATION_PORTRAIT)
                {
                    // Without a navigation bar, portrait keeps the layout's own params; only
                    // landscape gets the right-hand column, with zero margins.
                    RelativeLayout.LayoutParams my_params = new RelativeLayout.LayoutParams(250, RelativeLayout.LayoutParams.MATCH_PARENT);
                    my_params.setMargins(0, 0, 0, 0);
                    my_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    bottomLayout.setLayoutParams(my_params);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }

        /////////// animation timer \\\\\\\\\\ /

        animTimer = new CountDownTimer(200, 20)
        {
            // The 20 ms ticks do nothing. onFinish, 200 ms after onCreate, reveals the three
            // buttons and plays a 700 ms bounce on each.
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish()
            {
                button.setVisibility(View.VISIBLE);
                switchFlashButton.setVisibility(View.VISIBLE);
                switchCamButton.setVisibility(View.VISIBLE);

                // play animations
                YoYo.with(Techniques.BounceIn).duration(700).playOn(button);
                YoYo.with(Techniques.BounceIn).duration(700).playOn(switchCamButton);
                YoYo.with(Techniques.BounceIn).duration(700).playOn(switchFlashButton);
            }
        }.start();

        //////////////////////////////////////// TUTORIALS \\\\\\\\\\\\\\\\\\\\\\\\\\

        // only show tutorial, if not shown yet
        if (!preferences.getBoolean("shoot_camera_shown", false)) { showCameraTutorial(); }
    }

    // on menu created
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shoot menu, whose ids onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.shoot, menu);
        return true;
    }


    // when we destroy this view
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mBackgroundHandler != null)
        {
            // quitSafely (API 18 and up) still delivers messages already due, so a queued file
            // write can finish. Older versions only have quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { mBackgroundHandler.getLooper().quitSafely(); }
            else { mBackgroundHandler.getLooper().quit(); }
            // Cleared so that a later getBackgroundHandler call builds a fresh thread instead of
            // posting to a quit looper.
            mBackgroundHandler = null;
        }
    }

    //////////////////////////////// VARIOUS CALLBACKS \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    // on item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.aspect_ratio:
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The tag check stops repeated taps from stacking a second aspect-ratio dialog
                // while one is showing. The dialog receives the supported ratios and the current
                // one.
                if (mCameraView != null && fragmentManager.findFragmentByTag("dialog") == null) {
                    AspectRatioFragment.newInstance(mCameraView.getSupportedAspectRatios(),
                            mCameraView.getAspectRatio()).show(fragmentManager, "dialog");
                }
                return true;


            case R.id.switch_camera:
                if (mCameraView != null) {
                    int facing = mCameraView.getFacing();
                    // Same facing flip as the switch-cam button.
                    mCameraView.setFacing(facing == 1 ? 0 : 1);
                }
                return true;

            case R.id.switch_flash:
                if (mCameraView != null) {
                    // Advances the shared flashModeIndex and also updates this menu item's title
                    // and icon from the parallel arrays.
                    flashModeIndex = (flashModeIndex + 1) % flashModes.length;
                    item.setTitle(flashTitles[flashModeIndex]);
                    item.setIcon(flashIcons[flashModeIndex]);
                    mCameraView.setFlash(flashModes[flashModeIndex]);
                }
                return true;
        }
        // Ids not matched above go to the default handling.
        return super.onOptionsItemSelected(item);
    }


    // on activity paused
    @Override
    protected void onPause() {
        // Stops the camera before the superclass pause; onResume starts it again.
        mCameraView.stop();
        super.onPause();
    }

    // on permission request is resulted
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // handle camera permission
            case 1:
                // Only request code 1 is handled. A result that doesn't carry exactly one
                // permission and one grant throws a RuntimeException, and a denial only shows a
                // toast.
                if (permissions.length != 1 || grantResults.length != 1) {
                    throw new RuntimeException("Error on requesting camera permission.");
                }
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // on resumed
    @Override
    protected void onResume()
    {
        // Both camera and external-storage permissions must be granted. Otherwise the camera
        // doesn't start here and ShootIntroductionActivity opens instead, on every such resume.
        super.onResume();

        // if the camera permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            // If starting throws, the failure toast shows and finish is called. The resumed_once
            // check below still runs in that case.
            try { mCameraView.start(); }
            catch (RuntimeException e)
            {
                Toasty.error(this, this.getResources().getString(R.string.failure)).show();
                finish();
            }

            // recreate?
            if (resumed_once) { recreate(); }
            else {  resumed_once = true; }
        }

        // show introduction-activity
        else
        {
            Intent mainIntent = new Intent(ShootActivity.this, ShootIntroductionActivity.class);
            ShootActivity.this.startActivity(mainIntent);
        }
    }
}
