/*
 * Tests the shared delayed-event list and an offer's delay calculation under Robolectric. Each
 * list test first empties the list returned by getInstance with cancelAllEvents, so entries left
 * by another test cannot change the counts. It then adds DelayedAction entries and checks
 * readiness at chosen millisecond instants. The last test calls calculateDelayedDate directly with
 * local wall-clock instants built by Calendar.
 */
package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayedEventListTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With a zero delay the ready time is the DelayedAction's first argument, so the actions below
     * fall due at 1000, 5000 and 2000 ms.
     */
    private static OfferEvent offer(int id) {
        OfferEvent offer = new OfferEvent(id);
        offer.setDelayMinutes(0);
        return offer;
    }

    @Test
    public void readyEventsArePoppedByDateAndOneEventPerOfferIsKept() {
        DelayedEventList list = DelayedEventList.getInstance(context);
        list.cancelAllEvents(context);
        list.addEvent(context, new DelayedAction(1000, offer(1), null, 1, null));
        list.addEvent(context, new DelayedAction(5000, offer(1), null, 1, null));   // replaces offer 1
        list.addEvent(context, new DelayedAction(2000, offer(2), null, 1, null));
        OfferEvent undated = new OfferEvent(3);
        undated.setDelayMinutes(-1);                                              // no delay: -1, dropped
        list.addEvent(context, new DelayedAction(0, undated, null, 1, null));

        // At 1500 nothing is due: offer 1's 1000 entry was replaced by the 5000 one, offer 2 waits
        // until 2000, and offer 3 was dropped.
        assertFalse(list.hasReadyEvents(1500));
        // At 3000 only offer 2 (due at 2000) is popped, while offer 1's replacement stays queued.
        List<DelayedAction> ready = list.popReadyEvents(context, 3000);
        assertEquals(1, ready.size());
        assertEquals(2, ready.get(0).getOffer().getId());
        // The bound is inclusive, and the earlier pop left offer 1's entry in place.
        assertTrue(list.hasReadyEvents(5000));
    }

    @Test
    public void queuedOfferWaitsItsDelayFromTheTrigger() {
        DelayedEventList list = DelayedEventList.getInstance(context);
        list.cancelAllEvents(context);
        OfferEvent offer = new OfferEvent(5);
        offer.setDelayMinutes(30);
        list.addEvent(context, new DelayedAction(100000, offer, null, 1, null));
        // 30 minutes is 1,800,000 ms, so the entry triggered at 100,000 falls due at exactly
        // 1,900,000; one millisecond before, it is still waiting.
        assertFalse(list.hasReadyEvents(100000 + 30 * 60000L - 1));
        assertTrue(list.hasReadyEvents(100000 + 30 * 60000L));
    }

    @Test
    public void delayInsideTheScheduleIsKept() {
        Calendar cal = Calendar.getInstance();
        // Clearing zeroes the milliseconds as well, so noon is an exact local instant.
        cal.clear();
        cal.set(2020, Calendar.MARCH, 10, 12, 0, 0);
        long noon = cal.getTimeInMillis();
        OfferEvent offer = new OfferEvent(4);
        offer.setDelayMinutes(30);
        offer.setDelaySchedule("[{\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\"}]");
        offer.setDropIfNotInScheduleFlag(true);
        // Noon lies inside 09:00 to 17:00, so the plain 30-minute delay is added.
        assertEquals(noon + 30 * 60000L, offer.calculateDelayedDate(noon));
        cal.set(2020, Calendar.MARCH, 10, 20, 0, 0);
        // At 20:00 the instant is outside the schedule and the drop flag is set, so -1 is expected
        // rather than a later date.
        assertEquals(-1L, offer.calculateDelayedDate(cal.getTimeInMillis()));
    }
}
