package com.rennetec.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A reading some metres north of the fence centre at (0, 0). */
    private static Location at(double metres) {
        Location l = new Location("gps");
        l.setLatitude(metres / 111195.0);
        l.setLongitude(0);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static Fence fence(int state) {
        // radius 50 m: enter at 45 m or less, exit at 55 m or more
        return new Fence(1, "f", 0, 0, 50, 0, state, false, false);
    }

    @Test
    public void enteredFenceExitsOnlyAfterTheConfirmations() {
        Fence f = fence(Fence.ENTERED);
        assertTrue(f.isInside(context, at(200)));
        assertTrue(f.isInside(context, at(10)));     // an inside reading resets the count
        assertTrue(f.isInside(context, at(200)));
        assertFalse(f.isInside(context, at(200)));
        assertFalse(f.isInside(context, null));      // no reading: the last known answer
    }

    @Test
    public void rangingFenceNeedsInsideReadingsInARow() {
        Fence f = fence(Fence.RANGE_IN);
        assertFalse(f.isInside(context, at(10)));
        assertFalse(f.isInside(context, at(50)));    // between the thresholds resets the count
        assertFalse(f.isInside(context, at(10)));
        assertTrue(f.isInside(context, at(10)));
    }

    @Test
    public void staleReadingGivesTheLastKnownAnswer() {
        Fence f = fence(Fence.DISCOVERED);
        Location old = at(10);
        old.setTime(System.currentTimeMillis() - 10 * 60 * 1000L);
        assertFalse(f.isInside(context, old));
        assertTrue(f.isInside(context, at(10)));
    }

    @Test
    public void polygonDecidesInsteadOfTheCircle() {
        Fence f = fence(Fence.DISCOVERED);
        // GeoJSON order [longitude, latitude]: a square from 0 to 0.01 degrees
        f.setGeometry(context, "{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[0.01,0],[0.01,0.01],[0,0.01],[0,0]]]}");
        Location inSquare = at(500);
        inSquare.setLongitude(0.005);
        assertTrue(f.isInside(context, inSquare));
        Location westOfSquare = at(500);
        westOfSquare.setLongitude(-0.005);
        assertFalse(f.isInside(context, westOfSquare));
    }
}
