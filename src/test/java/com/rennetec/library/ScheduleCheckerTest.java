/*
 * Checks ScheduleChecker eligibility and next-eligible-date answers against JSON schedule entries:
 * date ranges, time-of-day windows, cron-style fields, day intervals, several entries, and a
 * change of default time zone. All instants come from local(), so expected values follow the
 * current default zone. The zone test sets Europe/Berlin and restores the old zone in finally, so
 * no other test sees the change.
 */
package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCheckerTest {

    /** A local wall-clock instant, the way the checker reads schedules. */
    private static long local(int year, int month, int day, int hour) {
        // The month argument is 1-based here and shifted by one for Calendar's 0-based months.
        // Clearing zeroes the minutes, seconds and milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, 0, 0);
        return cal.getTimeInMillis();
    }

    private static ScheduleChecker checker(String json) throws Exception {
        ScheduleChecker checker = new ScheduleChecker();
        checker.setSchedule(new JSONArray(json));
        return checker;
    }

    @Test
    public void datesAndTimesOfDayBoundTheSchedule() throws Exception {
        ScheduleChecker c = checker("[{\"start_date\":\"2020-03-01\",\"end_date\":\"2020-03-31\","
                + "\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\"}]");
        // Noon on 10 March is in both ranges. 20:00 fails the time window, 2 April is past the end
        // date and 28 February is before the start date.
        assertTrue(c.isEligibleAt(local(2020, 3, 10, 12)));
        assertFalse(c.isEligibleAt(local(2020, 3, 10, 20)));
        assertFalse(c.isEligibleAt(local(2020, 4, 2, 12)));
        assertFalse(c.isEligibleAt(local(2020, 2, 28, 12)));
    }

    @Test
    public void cronFieldsTakeRangesAndLists() throws Exception {
        // 2020-03-10 is a Tuesday (weekday 2), 2020-03-14 a Saturday (6)
        ScheduleChecker c = checker("[{\"cron\":{\"year\":\"*\",\"month\":\"1-6\",\"day\":\"*\","
                + "\"week\":\"*\",\"weekday\":\"1,2,3\"}}]");
        assertTrue(c.isEligibleAt(local(2020, 3, 10, 12)));
        assertFalse(c.isEligibleAt(local(2020, 3, 14, 12)));
        assertFalse(c.isEligibleAt(local(2020, 8, 11, 12)));
    }

    @Test
    public void intervalCountsWholeDaysFromStart() throws Exception {
        ScheduleChecker c = checker("[{\"start_date\":\"2020-03-01\",\"interval\":\"3\"}]");
        // Counting from 1 March, day 4 is three days on and fits the interval. Day 5 is four days
        // on, not a multiple of 3.
        assertTrue(c.isEligibleAt(local(2020, 3, 4, 12)));
        assertFalse(c.isEligibleAt(local(2020, 3, 5, 12)));
    }

    /**
     * From Tuesday 10 March the Monday schedule moves six days ahead to the 16th. The Tuesday
     * schedule moves a full seven days to the 17th.
     */
    @Test
    public void nextEligibleDateMovesToStartTimeOfNextMatchingWeekday() throws Exception {
        ScheduleChecker c = checker("[{\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\","
                + "\"cron\":{\"year\":\"*\",\"month\":\"*\",\"day\":\"*\",\"week\":\"*\",\"weekday\":\"1\"}}]");
        // Tuesday 20:00 -> the next Monday 09:00
        assertEquals(local(2020, 3, 16, 9), c.getNextEligibleDate(local(2020, 3, 10, 20)));
        // Tuesday 20:00 on a Tuesday schedule -> the next Tuesday, not Wednesday 09:00 (the weekday of the evening was checked)
        assertEquals(local(2020, 3, 17, 9), checker("[{\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\","
                + "\"cron\":{\"year\":\"*\",\"month\":\"*\",\"day\":\"*\",\"week\":\"*\",\"weekday\":\"2\"}}]").getNextEligibleDate(local(2020, 3, 10, 20)));
    }

    @Test
    public void nextEligibleDateKeepsToTheIntervalAndTheMonth() throws Exception {
        // From 1 March with interval 3, the eligible days are 1, 4, 7 and so on. On the 4th at
        // 20:00 the window has closed, so the 7th at 09:00 follows.
        ScheduleChecker c = checker("[{\"start_date\":\"2020-03-01\",\"interval\":\"3\","
                + "\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\"}]");
        // Wednesday 4 March 20:00 -> Saturday 7 March 09:00, not Thursday, off the interval
        assertEquals(local(2020, 3, 7, 9), c.getNextEligibleDate(local(2020, 3, 4, 20)));
        ScheduleChecker april = checker("[{\"cron\":{\"year\":\"*\",\"month\":\"4\",\"day\":\"*\","
                + "\"week\":\"*\",\"weekday\":\"*\"}}]");
        // The April-only entry has no start time, so the next date is 1 April at midnight.
        assertEquals(local(2020, 4, 1, 0), april.getNextEligibleDate(local(2020, 3, 10, 12)));
    }

    @Test
    public void nextEligibleDateAfterAnEndTimeAloneIsTheNextMidnight() throws Exception {
        ScheduleChecker c = checker("[{\"end_time\":\"17:00:00\"}]");
        // With no start time the window opens at 00:00, so 20:00 on the 10th moves to midnight
        // starting the 11th.
        assertEquals(local(2020, 3, 11, 0), c.getNextEligibleDate(local(2020, 3, 10, 20)));
    }

    @Test
    public void nextEligibleDateIsTheNearestEntry() throws Exception {
        ScheduleChecker c = checker("[{\"start_time\":\"09:00:00\",\"end_time\":\"12:00:00\"},"
                + "{\"start_time\":\"14:00:00\",\"end_time\":\"17:00:00\"}]");
        // 13:00 falls between the two windows, and the nearer start is 14:00 the same day.
        assertEquals(local(2020, 3, 10, 14), c.getNextEligibleDate(local(2020, 3, 10, 13)));
    }

    @Test
    public void hoursAreReadInTheZoneOfTheirOwnDate() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone with summer time gives an offset of +2 in July and +1 in January.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));   // summer +2, winter +1
        try {
            ScheduleChecker c = checker("[{\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\"}]");
            // At 17:30 in July and 08:30 in January both instants are outside 09:00 to 17:00. With
            // one fixed offset for both dates, one of them would land an hour off and inside the
            // window: +1 gives 16:30 in July, +2 gives 09:30 in January.
            assertFalse(c.isEligibleAt(local(2020, 7, 10, 17) + 30 * 60000L));
            assertFalse(c.isEligibleAt(local(2020, 1, 10, 8) + 30 * 60000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
