/*
 * Listens to the accelerometer from construction on. It calls the listener when the acceleration
 * magnitude passes 2.5 g, at most once per second.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测，构造时即开始监听
 */
public class ShakeDetector implements SensorEventListener {
    private static final float SHAKE_G = 2.5f;
    private static final long INTERVAL = 1000;
    private OnShakeListener listener;
    private long lastShake;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without a sensor service or an accelerometer, nothing is registered and onShake never
        // fires.
        if (sensor != null) sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude in multiples of gravity, about 1 at rest. Example: x = y = z = 15 m/s² gives
        // sqrt(675) ≈ 25.98, divided by 9.81 ≈ 2.65 g, which counts as a shake.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // The one-second gap stops a single shake motion from firing repeatedly. With no listener
        // set, lastShake is not updated.
        if (g > SHAKE_G && now - lastShake > INTERVAL && listener != null) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
