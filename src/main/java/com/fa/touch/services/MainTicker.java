package com.fa.touch.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fa.touch.free.R;
import com.fa.touch.util.Cleaner;
import com.fa.touch.util.TickerUtils;

/**
 * Shows a new notification's text over other apps for a few seconds, with the sender's round
 * picture when the "url" extra carries its style, then removes it and stops. The ticker switches
 * ask for the overlay permission first; without it nothing is shown.
 */
public class MainTicker extends Service {

    // How long the text stays on screen, 5 seconds.
    private static final int SHOW_MILLIS = 5000;

    private WindowManager windowManager;
    private View tickerView;
    private final Handler handler = new Handler();
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            removeTicker();
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !TickerUtils.hasOverlayPermission(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A newer text replaces the one on screen and starts the time again.
        removeTicker();
        handler.removeCallbacks(hide);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        tickerView = LayoutInflater.from(this).inflate(R.layout.ticker, null);
        ((TextView) tickerView.findViewById(R.id.ticker_text)).setText(intent.getStringExtra(TickerUtils.extraMessageKey));
        String style = intent.getStringExtra("url");
        if (style != null) {
            new PictureTask((ImageView) tickerView.findViewById(R.id.ticker_picture)).execute(style);
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = 100;
        windowManager.addView(tickerView, params);

        handler.postDelayed(hide, SHOW_MILLIS);
        return START_NOT_STICKY;
    }

    private void removeTicker() {
        if (tickerView != null) {
            windowManager.removeView(tickerView);
            tickerView = null;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(hide);
        removeTicker();
        super.onDestroy();
    }

    /**
     * Fetches the sender's picture off the main thread and shows it round.
     */
    private static class PictureTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView picture;

        PictureTask(ImageView picture) {
            this.picture = picture;
        }

        @Override
        protected Bitmap doInBackground(String... styles) {
            Bitmap bitmap = Cleaner.downloadBitmap(Cleaner.extractImageUrl(styles[0]));
            return bitmap != null ? TouchService.toCircleBitmap(bitmap) : null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                picture.setImageBitmap(bitmap);
            }
        }
    }
}
