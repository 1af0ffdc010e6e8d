package com.fa.touch.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fa.touch.free.R;

/**
 * A small window over whatever is on screen, showing the site in a WebView with the app's session
 * (the shared CookieManager). Opens the address in the extra "notifications", else the messages
 * page. Back closes it, as for any activity.
 */
public class FloatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating);

        // The window takes most of the screen but leaves the app behind it visible.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindow().setLayout((int) (metrics.widthPixels * 0.9), (int) (metrics.heightPixels * 0.7));

        WebView webView = (WebView) findViewById(R.id.floating_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Links open inside the window rather than in a browser.
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("notifications");
        webView.loadUrl(url != null ? url : "https://m.facebook.com/messages/");
    }
}
