package com.fa.touch.future.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;

/**
 * The gate after the purchase check: with the site's session cookie (the one the notification
 * services send) the main screen opens, without it the sign-in page.
 */
public class FutureSignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CookieManager.getInstance().getCookie("https://m.facebook.com") != null) {
            startActivity(new Intent(this, FutureActivity.class));
        } else {
            startActivity(new Intent(this, FutureSignInActivity.class));
        }
        finish();
    }
}
