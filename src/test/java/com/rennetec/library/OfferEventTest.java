package com.rennetec.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferEventTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void longOfferIntervalStillHoldsBackTheOffer() {
        OfferEvent event = new OfferEvent(7);
        event.setIntervalMinutes(40000);             // about 28 days
        long now = System.currentTimeMillis();
        event.markShown(context, now - 24L * 60 * 60 * 1000);
        assertTrue(event.isRecentlyShown(context, now));
        assertFalse(event.isRecentlyShown(context, now + 40L * 24 * 60 * 60 * 1000));
    }
}
