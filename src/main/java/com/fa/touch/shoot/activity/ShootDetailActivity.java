/*
 * Shows one captured photo full screen and offers actions to save, send or post it; the photo's
 * path arrives in the intent extra "intent". Saving copies the file into the Shoot folder under a
 * time-based name and has the media scanner index the copy. Unless the app is unlocked, saving
 * also loads an interstitial ad, which shows once it has loaded. Sending scans the original path
 * and then opens the message screen, while posting opens either the native posting screen or the
 * upload screen, depending on the native_posting preference. A chained three-step tutorial and a
 * delayed bounce-in of the buttons run on create.
 */
package com.fa.touch.shoot.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.donation.DonateActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureActivity;
import com.fa.touch.future.activity.FutureNativePostingActivity;
import com.fa.touch.activity.UploadMediaActivity;
import com.fa.touch.stories.util.StoryUtils;
import com.fa.touch.util.ThemeUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ShootDetailActivity extends AppCompatActivity
{
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //**************************************** LOCAL VARIABLES *****************************************//
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private ImageButton savePostButton, sendMessageButton, createPostButton; // action buttons
    private RelativeLayout topToolbar; // variable to store topToolbar
    private RelativeLayout postingToolbar; // variable to store postingToolbar
    /**
     * Read for native_posting and for the shoot_intro_shown tutorial flag.
     */
    private SharedPreferences preferences; // shared preferences to get data
    /**
     * Null until the first save made while the app is locked; each such save replaces it with a
     * new ad object.
     */
    private InterstitialAd interstitialAd; // interstitial advertisements

    ///////// view variables \\\\\\\\\\\
    private CountDownTimer animTimer; // timer for the slide animation

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //**************************************** MAIN FUNCTIONS ******************************************//
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    // load the interstitial advertisement
    private void loadInterstitialAd()
    {
        // Expects interstitialAd to be created already; its only caller builds it just before.
        // Each call issues a fresh request with default settings.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //************************************** TUTORIAL FUNCTIONS ****************************************//
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    // show save tutorial
    private void showSaveTutorial()
    {
        // First of three tutorial steps. A tap on the save target moves on to send, then to create
        // post, and only the last tap stores shoot_intro_shown, so the chain runs again on later
        // creates until that tap.
        TapTargetView.showFor(ShootDetailActivity.this, TapTarget.forView(findViewById(R.id.savePost), getResources().getString(R.string.save), getResources().getString(R.string.save_summary)).outerCircleColor(R.color.tabs_selected).descriptionTextColor(R.color.taptarget_summary).transparentTarget(true), new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);

                // show send tutorial
                showSendTutorial();
            }
        });
    }

    // show send tutorial
    private void showSendTutorial()
    {
        TapTargetView.showFor(ShootDetailActivity.this, TapTarget.forView(findViewById(R.id.sendAsMessage), getResources().getString(R.string.send_message), getResources().getString(R.string.send_message_summary)).outerCircleColor(R.color.tabs_selected).descriptionTextColor(R.color.taptarget_summary).transparentTarget(true), new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                // Second step; it hands over to the create-post target.
                showCreatePostTutorial();
            }
        });
    }

    // show create post tutorial
    private void showCreatePostTutorial()
    {
        TapTargetView.showFor(ShootDetailActivity.this, TapTarget.forView(findViewById(R.id.createPost), getResources().getString(R.string.create_post), getResources().getString(R.string.create_post_summary)).outerCircleColor(R.color.tabs_selected).descriptionTextColor(R.color.taptarget_summary).transparentTarget(true), new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                // commit writes the flag synchronously, so later creates skip the chain.
                preferences.edit().putBoolean("shoot_intro_shown", true).commit();
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //****************************************** ACTIVITIES ******************************************//
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);

        // initialize Shared-Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // initialize imageView
        ImageView full_image = (ImageView) findViewById(R.id.fullImage);
        // ShootActivity puts the path under this key as a String. When the extra is missing, no
        // image loads, but the buttons are still wired, and their own reads of the extra return
        // null as well.
        final String file_path = (String) getIntent().getSerializableExtra("intent");
        if (file_path != null)
        {
            Uri image_uri = Uri.fromFile(new File(file_path));
            // Both cache layers are skipped because ShootActivity writes every shot to the same
            // path. A cache entry keyed on that URI could otherwise show an earlier photo.
            Glide.with(this).load(image_uri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(full_image);
        }

        /////////////////////////////////// BUTTONS \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
        // send as message
        sendMessageButton = (ImageButton) findViewById(R.id.sendAsMessage);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // get the file path
                String file_path = (String) getIntent().getSerializableExtra("intent");
                // Rereads the same path from the intent and scans it before the message screen
                // opens. The launch is handed to the UI thread through runOnUiThread. The scanned
                // URI isn't passed on; the message screen only gets message set to "1".
                MediaScannerConnection.scanFile(ShootDetailActivity.this,
                        new String[] { file_path }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri)
                            {
                                    runOnUiThread(new Runnable() {
                                        public void run() {

                                            // open the intent
                                            Intent mainIntent = new Intent(ShootDetailActivity.this, FutureActivity.class);
                                            mainIntent.putExtra("message", "1");
                                            startActivity(mainIntent);

                                        }
                                    });

                            }
                        });
            }
        });

        // create the post
        createPostButton = (ImageButton) findViewById(R.id.createPost);
        createPostButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // native_posting defaults to false, so without the preference the upload screen
                // opens, and it receives no file path. The native route passes the path as
                // imageone with the UploadImage action.
                if(preferences.getBoolean("native_posting", false))
                {
                    // get the file path
                    String file_path = (String) getIntent().getSerializableExtra("intent");

                    // open the next activity
                    Intent mainIntent = new Intent(ShootDetailActivity.this, FutureNativePostingActivity.class);
                    mainIntent.setAction("com.fa.touch.stories.UploadImage");
                    mainIntent.putExtra("imageone", file_path);
                    ShootDetailActivity.this.startActivity(mainIntent);
                }

                else
                {
                    // open the next activity
                    Intent mainIntent = new Intent(ShootDetailActivity.this, UploadMediaActivity.class);
                    ShootDetailActivity.this.startActivity(mainIntent);
                }
            }
        });

        //////////////////////////////// TOOLBAR \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
        topToolbar = (RelativeLayout) findViewById(R.id.TopToolbar);
        postingToolbar = (RelativeLayout) findViewById(R.id.PostingToolbar);

        // toolbar parameters
        int this_orientation = getResources().getConfiguration().orientation;
        // Only translucent bars with a navigation bar change the toolbars, and sizes are in
        // pixels. In portrait, the posting toolbar is 124 px high at the bottom, raised by the
        // navigation bar height. In landscape it keeps the bottom but gets a right margin for the
        // bar, and the top toolbar is pushed down by the status bar height and in from the right
        // the same way; e.g. status 72 px and navigation 96 px give top margins (0, 72, 96, 0).
        if(ThemeUtils.hasTranslucentBars())
        {
            if(ThemeUtils.hasNavigationBar(ShootDetailActivity.this))
            {
                if (this_orientation == Configuration.ORIENTATION_PORTRAIT) {

                    // set layout parameters
                    RelativeLayout.LayoutParams my_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 124);
                    my_params.setMargins(0, 0, 0, ThemeUtils.getNavigationBarHeight(ShootDetailActivity.this));
                    my_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    postingToolbar.setLayoutParams(my_params);

                } else { //horizontal

                    // set layout parameters
                    RelativeLayout.LayoutParams my_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 124);
                    my_params.setMargins(0, 0, ThemeUtils.getNavigationBarHeight(ShootDetailActivity.this), 0);
                    my_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    postingToolbar.setLayoutParams(my_params);

                    // set layout parameters
                    RelativeLayout.LayoutParams my_params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 124);
                    my_params2.setMargins(0, ThemeUtils.getStatusBarHeight(ShootDetailActivity.this), ThemeUtils.getNavigationBarHeight(ShootDetailActivity.this), 0);
                    my_params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    topToolbar.setLayoutParams(my_params2);
                }
            }
        }

        // close this window
        final ImageButton close_button = (ImageButton) findViewById(R.id.closeApp);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                // close this activity
                finish();
            }
        });

        // save this post
        savePostButton = (ImageButton) findViewById(R.id.savePost);
        // Copies the displayed file into the Shoot folder under a name built from the current
        // time. The copy is then scanned so it appears in galleries; a failed copy shows the
        // failure toast instead.
        savePostButton.setOnClickListener(new View.OnClickListener() {
            // Copies the displayed photo into the Shoot folder under a time-based name, then has
            // the copy scanned so it shows in galleries. A failed copy shows the failure toast
            // instead.
            @Override public void onClick(View v)
            {
                // get the time
                Date now = new Date();
                // The format yields names like year-month-day_hour-minute-second, where hh is a
                // 12-hour hour field; two saves within the same second build the same name.
                CharSequence time = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
                // Set inside the try. If the copy throws IOException, the handler returns after
                // the failure toast, so scanning, the success toast and the ad are all skipped.
                String filePath = "";

                // save the image
                try { filePath = Environment.getExternalStorageDirectory().toString() + "/Shoot/" + time + ".jpg"; StoryUtils.copyFile(new File(file_path), new File(filePath)); }
                catch (IOException e) { e.printStackTrace(); Toasty.error(ShootDetailActivity.this, getResources().getString(R.string.failure)).show(); return; }

                // scan the saved file
                MediaScannerConnection.scanFile(ShootDetailActivity.this,
                        new String[] { filePath }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // Scanning finishes asynchronously, and the success toast below shows
                            // right away without waiting for it.
                            public void onScanCompleted(String path, Uri uri)
                            {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                    }
                                });
                            }
                        });

                // show toast
                Toasty.success(ShootDetailActivity.this, getResources().getString(R.string.success)).show();

                // show an ad, unless the app is unlocked
                if(!DonateActivity.isActivityUnlocked(ShootDetailActivity.this))
                {
                    // load the ad
                    MobileAds.initialize(ShootDetailActivity.this, "ca-app-pub-0000000000000000~0000000000");
                    // A new ad object is made for each save. onAdLoaded shows it as soon as the
                    // request completes, and closing it needs no handling.
                    interstitialAd = new InterstitialAd(ShootDetailActivity.this);
                    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    loadInterstitialAd();
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdLoaded()
                        {
                            // only display ad, when it is loaded
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClosed() { }
                    });
                }
            }
        });

        ////////////////////////////////////////////////////////////////////////////////////
        // if the intro wasn't shown, yet
        if(!preferences.getBoolean("shoot_intro_shown", false))
        { showSaveTutorial(); }

        /////////// animation timer \\\\\\\\\\ /

        animTimer = new CountDownTimer(200, 20)
        {
            // The 20 ms ticks do nothing. 200 ms after create, onFinish reveals the close, save,
            // send and post buttons and bounces each for 700 ms.
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish()
            {
                close_button.setVisibility(View.VISIBLE);
                savePostButton.setVisibility(View.VISIBLE);
                sendMessageButton.setVisibility(View.VISIBLE);
                createPostButton.setVisibility(View.VISIBLE);

                // play animations
                YoYo.with(Techniques.BounceIn).duration(700).playOn(close_button);
                YoYo.with(Techniques.BounceIn).duration(700).playOn(savePostButton);
                YoYo.with(Techniques.BounceIn).duration(700).playOn(sendMessageButton);
                YoYo.with(Techniques.BounceIn).duration(700).playOn(createPostButton);
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shoot_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.getItemId();
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
