/*
 * Stand-in for the cameraview library's CameraView (not served here). The camera is a device, so
 * this is a plain view: start() and stop() open and close a pretend camera, and takePicture()
 * hands the callbacks a JPEG that it makes itself (a plain picture of the current aspect ratio).
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class CameraView extends FrameLayout {

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final ArrayList<Callback> callbacks = new ArrayList<Callback>();
    private int facing;
    private int flash;
    private AspectRatio aspectRatio = AspectRatio.of(4, 3);

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public void takePicture() {
        // The picture is a plain fill of 160 pixels per ratio unit, so 4:3 gives 640x480. It takes
        // one colour for facing 0 and another otherwise, and the flash setting has no effect.
        Bitmap picture = Bitmap.createBitmap(aspectRatio.getX() * 160, aspectRatio.getY() * 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(facing == 0 ? Color.rgb(70, 130, 180) : Color.rgb(180, 110, 70));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] data = out.toByteArray();
        for (Callback callback : callbacks) {
            callback.onPictureTaken(this, data);
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    /**
     * This stub always returns the same three ratios, whereas the library reports the ratios the
     * device camera supports.
     */
    public Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> ratios = new LinkedHashSet<AspectRatio>();
        ratios.add(AspectRatio.of(4, 3));
        ratios.add(AspectRatio.of(16, 9));
        ratios.add(AspectRatio.of(1, 1));
        return ratios;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }
}
