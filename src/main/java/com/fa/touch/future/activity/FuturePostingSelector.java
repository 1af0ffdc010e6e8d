/*
 * Routes posting to one of two screens and then closes itself, so it never shows a layout or stays
 * in the back stack. The "native_posting" preference, false by default, picks
 * FutureNativePostingActivity when true. Otherwise UploadMediaActivity opens.
 */
package com.fa.touch.future.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.fa.touch.activity.UploadMediaActivity;

public class FuturePostingSelector extends AppCompatActivity {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences.getBoolean("native_posting", false)){
            Intent intent = new Intent(this, FutureNativePostingActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            Intent intent = new Intent(this, UploadMediaActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
}
