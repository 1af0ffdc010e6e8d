package com.fa.touch.future.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The site's login page. The WebView keeps its cookies in the app's CookieManager, so the session
 * signed in here is the one the other screens and the services use. Once a page other than the
 * login page has loaded, the main screen opens.
 */
public class FutureSignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!url.startsWith("https://m.facebook.com/login")) {
                    startActivity(new Intent(FutureSignInActivity.this, FutureActivity.class));
                    finish();
                }
            }
        });
        setContentView(webView);
        webView.loadUrl("https://m.facebook.com/login/");
    }
}
