/*
 * Feeds ShakeDetector readings directly and records each count it reports. Force lies along x
 * only, so the reading's magnitude in gravities equals the given force, and milliseconds are
 * turned into nanosecond timestamps.
 */
package ru.galrinia.random;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    private final ShakeDetector detector = new ShakeDetector();
    private final List<Integer> counts = new ArrayList<>();

    /** A reading of the given force, in multiples of gravity, at the given millisecond. */
    private void reading(float force, long millis) {
        float x = force * SensorManager.GRAVITY_EARTH;
        detector.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0, 0})
                .setTimestamp(millis * 1_000_000L).build());
    }

    @Test
    public void countsStrongShakesCloseTogetherAndStartsAgainAfterAPause() {
        detector.setOnShakeListener(counts::add);
        reading(1.2f, 1000);
        reading(2.4f, 1100);
        assertEquals(Arrays.asList(), counts);
        // The first reading above 2.5 counts as 1. The reading at 1500 comes 300 ms later, inside
        // the 500 ms window, so it is merged.
        reading(3, 1200);
        reading(3, 1500);
        assertEquals(Arrays.asList(1), counts);
        // 800 ms after the last counted shake: a new shake, count 2.
        reading(3, 2000);
        assertEquals(Arrays.asList(1, 2), counts);
        // A 3500 ms gap exceeds 3000, so the count restarts at 1.
        reading(3, 5500);
        assertEquals(Arrays.asList(1, 2, 1), counts);
    }
}
