/*
 * Stand-in for the panoramaimageview library (not served here): an ImageView that scales its
 * picture to fill the view's height and pans across the part that overflows as the attached
 * GyroscopeObserver reports the device turning.
 */
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PanoramaImageView extends ImageView {

    private float progress;

    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    public void setGyroscopeObserver(GyroscopeObserver observer) {
        if (observer != null) {
            observer.addView(this);
        }
    }

    void updateProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        float scaledWidth = drawable.getIntrinsicWidth() * (float) height / drawable.getIntrinsicHeight();
        float overflow = Math.max(0, scaledWidth - width);
        canvas.save();
        canvas.translate(-overflow / 2 * progress, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
