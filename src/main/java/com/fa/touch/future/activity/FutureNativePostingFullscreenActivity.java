/*
 * Shows one image from a file path in a panorama view that pans as the device tilts. The path
 * arrives as the "intent" extra. Without it, an error toast is shown and the activity closes. The
 * gyroscope observer is registered only while the activity is resumed.
 */
package com.fa.touch.future.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.fa.touch.free.R;
import com.gjiazhe.panoramaimageview.GyroscopeObserver;
import com.gjiazhe.panoramaimageview.PanoramaImageView;

import es.dmoral.toasty.Toasty;

public class FutureNativePostingFullscreenActivity extends AppCompatActivity {

    private GyroscopeObserver gyroscopeObserver;
    private SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.show_from_bottom, R.anim.hide_to_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting_fullscreen);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        gyroscopeObserver = new GyroscopeObserver();
        // Tilt is capped at 20 degrees, passed in as about 0.349 radians.
        gyroscopeObserver.setMaxRotateRadian(Math.toRadians(20));

        PanoramaImageView panoramaImageView = (PanoramaImageView) findViewById(R.id.panorama_image_view);

        String imagePath = (String)getIntent().getSerializableExtra("intent");

        if (imagePath != null){
            // Drawable.createFromPath returns null if the file cannot be decoded, and the view
            // then shows nothing.
            Drawable d = Drawable.createFromPath(imagePath);

            panoramaImageView.setImageDrawable(d);
            panoramaImageView.setGyroscopeObserver(gyroscopeObserver);
        } else {
            Toasty.error(this, getResources().getString(R.string.no_image_selected)).show();
            // Finishing here skips onResume, so the observer is never registered.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gyroscopeObserver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause stops sensor updates while the screen is not in front.
        gyroscopeObserver.unregister();
    }
}
