/*
 * Stand-in for the panoramaimageview library (not served here): reads the gyroscope while
 * registered, adds up the turn around the device's vertical axis within +/- the largest rotation,
 * and tells the attached views how far to pan (-1 to 1).
 */
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class GyroscopeObserver implements SensorEventListener {

    private static final float NS2S = 1.0f / 1000000000.0f;

    private SensorManager sensorManager;
    private long lastTimestamp;
    private double rotateRadian;
    private double maxRotateRadian = Math.PI / 9;
    private final List<PanoramaImageView> views = new ArrayList<>();

    public void setMaxRotateRadian(double maxRotateRadian) {
        this.maxRotateRadian = maxRotateRadian;
    }

    public void register(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
        }
        lastTimestamp = 0;
        rotateRadian = 0;
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    void addView(PanoramaImageView view) {
        views.add(view);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            // This stub sums only values[1], the rate about the device's y axis, so it drives
            // horizontal panning only. The library also tracks values[0] for vertical panning.
            rotateRadian += event.values[1] * (event.timestamp - lastTimestamp) * NS2S;
            rotateRadian = Math.max(-maxRotateRadian, Math.min(maxRotateRadian, rotateRadian));
            for (PanoramaImageView view : views) {
                view.updateProgress((float) (rotateRadian / maxRotateRadian));
            }
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
