/*
 * Glide passes the decoded picture and its bitmap pool to transform. The method draws the picture,
 * at its own size, onto a pooled or new ARGB_8888 bitmap through a desaturating colour filter.
 * getId supplies the cache key.
 */
package com.fa.touch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that turns a picture grey: it is redrawn with zero colour saturation,
 * keeping its size and transparency.
 */
public class GrayscaleTransformation extends BitmapTransformation {

    public GrayscaleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output always matches the source's
        // dimensions.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        ColorMatrix saturation = new ColorMatrix();
        // A saturation of 0 maps each pixel's red, green and blue to one weighted luminance value,
        // while alpha passes through unchanged.
        saturation.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
