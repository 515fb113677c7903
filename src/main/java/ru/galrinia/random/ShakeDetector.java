package ru.galrinia.random;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports each shake. A reading counts when its force is well
 * above gravity; readings of one movement, close together, make one shake. Shakes that follow each
 * other are counted, and a pause starts the count again.
 */
public class ShakeDetector implements SensorEventListener {
    /** The force that counts, in multiples of gravity. At rest the force is 1. */
    private static final float SHAKE_FORCE = 2.5f;
    /** Readings this close to the last shake belong to it. */
    private static final long SAME_SHAKE_NANOS = 500_000_000L;
    /** A pause this long after the last shake starts the count again. */
    private static final long COUNT_RESET_NANOS = 3_000_000_000L;

    private OnShakeListener mListener;
    private long mLastShakeTime;
    private int mShakeCount;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (mListener == null || Math.sqrt(x * x + y * y + z * z) <= SHAKE_FORCE) {
            return;
        }
        if (mShakeCount > 0 && event.timestamp - mLastShakeTime < SAME_SHAKE_NANOS) {
            return;
        }
        if (event.timestamp - mLastShakeTime > COUNT_RESET_NANOS) {
            mShakeCount = 0;
        }
        mLastShakeTime = event.timestamp;
        mShakeCount++;
        mListener.onShake(mShakeCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
