/*
 * Plays a timed intro before the camera screen: after a 500 ms countdown an image fades in, then
 * two text views and a sign-in button appear in staggered steps. Tapping the button asks for
 * camera and external-storage write permission with request code 1. onRequestPermissionsResult
 * opens ShootActivity and finishes only when both are granted; otherwise it shows an error toast
 * and the intro stays on screen.
 */
package com.fa.touch.shoot.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.touch.free.R;

import es.dmoral.toasty.Toasty;

public class ShootIntroductionActivity extends AppCompatActivity {

    /**
     * Counts down once to start the reveal; onTick is empty, so only onFinish does any work.
     */
    private CountDownTimer introTimer;
    private TextView seraTextView, seraBelowTextView;
    private Button signInButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_introduction);

        final ImageView image = findViewById(R.id.AboutImage);
        seraTextView = findViewById(R.id.textViewSera);
        seraBelowTextView = findViewById(R.id.textViewSeraBelow);
        signInButton = findViewById(R.id.signIn);
        signInButton.setEnabled(true);
        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1 must match the case handled in onRequestPermissionsResult, and
                // the array order fixes grantResults[0] as camera and grantResults[1] as storage
                // write.
                ActivityCompat.requestPermissions(ShootIntroductionActivity.this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });


        // 500 ms in total with 20 ms ticks; only the end of the count is used, so it acts as a
        // single delay before the image appears.
        introTimer = new CountDownTimer(500, 20) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                image.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(600).interpolate(new AccelerateDecelerateInterpolator()).playOn(image);
                final Handler handlerSera = new Handler();
                // Delays count from this post: the upper text appears 500 ms after the image
                // starts fading in, about 1000 ms after the timer starts.
                handlerSera.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        seraTextView.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeIn).duration(600).interpolate(new AccelerateDecelerateInterpolator()).playOn(seraTextView);
                        final Handler handlerBelow = new Handler();
                        // Posted from inside the first runnable, so the lower text shows 1000 ms
                        // after the upper one, about 2000 ms after the timer starts.
                        handlerBelow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                seraBelowTextView.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.FadeIn).duration(600).interpolate(new AccelerateDecelerateInterpolator()).playOn(seraBelowTextView);
                            }
                        }, 1000);
                        // Loaded from the fade_in resource and started on the button directly,
                        // unlike the other views, which fade in through YoYo.
                        final Animation animationFadeIn = AnimationUtils.loadAnimation(ShootIntroductionActivity.this, R.anim.fade_in);
                        final Handler thirdHandler = new Handler();
                        // 1300 ms after the upper text, about 2300 ms after the timer starts, so
                        // the button follows the lower text by roughly 300 ms.
                        thirdHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                signInButton.setVisibility(View.VISIBLE);
                                signInButton.startAnimation(animationFadeIn);
                            }
                        }, 1300);
                    }
                }, 500);

            }
        }.start();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shoot_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Both arrays must hold two entries and both must be granted; a partial grant or a
                // cancelled dialog with empty arrays falls through to the error toast.
                if (permissions.length == 2 && grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, ShootActivity.class));
                    // Finishing takes the intro off the back stack, so pressing back in
                    // ShootActivity does not return here.
                    finish();
                } else {
                    Toasty.error(this, getResources().getString(R.string.camera_permission_not_granted)).show();
                }
                break;
        }
    }
}
