/*
 * Decides whether a timestamp falls inside a schedule held as JSON array text, and finds the next
 * timestamp that does. Each entry may set start_date and end_date (yyyy-MM-dd), an interval in
 * days, start_time and end_time (HH:mm:ss), and a cron object. The cron fields year, month, day,
 * week and weekday each hold "*", an "a-b" range, a comma list or one number. isEligibleAt shifts
 * the time by the local zone offset and accepts at the first entry passing every check.
 * getNextEligibleDate advances a candidate per entry and keeps the earliest. Without setSchedule
 * nothing is ever eligible.
 */
package com.rennetec.library;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleChecker implements Serializable{
    /**
     * The schedule as JSON text. It is null until setSchedule, and parseSchedule re-parses it on
     * every check.
     */
    String schedule;

    /**
     * Moves ms forward to the next occurrence of the 0-based weekday, keeping the time of day. A
     * matching weekday adds nothing. Example: current weekday 5 and target 1 give 7 - (5 - 1) = 4
     * days.
     */
    private long addDaysToWeekday(long ms, long day) {
        long currentDay = getWeekday(ms);

        long daysLapsed = 0;

        if (day > currentDay) {
            daysLapsed = day - currentDay;
        } else if (currentDay > day) {
            daysLapsed = 7 - (currentDay - day);
        }

        return ms + (daysLapsed * 86400000L);
    }

    private long parseStartDate(JSONObject schedule) throws ParseException, JSONException {
        return this.parseDate(schedule.getString("start_date"));
    }

    /**
     * Tests one cron field against a calendar value. The range test comes before the list test, so
     * any value containing "-" is read as a two-part range. A non-numeric part throws
     * NumberFormatException, which isEligibleAt catches, skipping that entry. Examples: "2-4" with
     * 5 mismatches, and "1,3" with 3 matches.
     */
    private Boolean isFieldMismatch(String value, long rightValue) {
        boolean mismatch = false;

        if (!isWildcard(value)) {
            if (isRange(value)) {
                /* range operator */
                String[] interval = value.split("-");
                long min = Long.valueOf(interval[0]);
                long max = Long.valueOf(interval[1]);

                if ((rightValue < min) || (rightValue > max)) {
                    return true;
                }
            } else if (isList(value)) {
                /* list operator */
                List<String> list = Arrays.asList(value.split(","));

                if (!list.contains(String.valueOf(rightValue))) {
                    return true;
                }
            } else {
                if (rightValue != Long.valueOf(value)) {
                    return true;
                }
            }
        }

        return mismatch;
    }

    /**
     * An entry without start_date has no lower bound. start_date is compared as UTC midnight.
     */
    private boolean isBeforeStartDate(long ms, JSONObject scheduleDateData) throws ParseException, JSONException {
        if (scheduleDateData.has("start_date")) {
            long startDate = this.parseStartDate(scheduleDateData);

            if (ms < startDate) {
                return true;
            }
        }

        return false;
    }

    private boolean isWildcard(String s) {
        return s.equals("*");
    }

    /**
     * Returns the default zone's offset from UTC at ms, including daylight saving, in
     * milliseconds.
     */
    private long getZoneOffset(long ms) {
        return TimeZone.getDefault().getOffset(ms);
    }

    /**
     * Returns the next value the field allows, wrapping to its smallest allowed value. It is
     * called only after the weekday mismatched, so for a range rightValue lies outside it: "1-5"
     * with 6 gives 7, which wraps to 1. The list case assumes ascending order: with "1,3,5", 2
     * gives 3 and 6 gives 1.
     */
    private long nextMatchingValue(String value, long rightValue) {
        long futureRightValue = -1;

        if (isWildcard(value)) {
            return rightValue;
        } else if (isRange(value)) {
            /* range operator */
            String[] interval = value.split("-");
            long min = Long.valueOf(interval[0]);
            long max = Long.valueOf(interval[1]);

            if (rightValue < min) {
                futureRightValue = min;
            } else {
                futureRightValue = rightValue + 1;
            }

            if (futureRightValue > max) {
                futureRightValue = min;
            }
        } else if (isList(value)) {
            /* list operator */
            String[] list = value.split(",");

            /* We are in range and in the middle of list */
            if (Arrays.asList(list).contains(String.valueOf(rightValue))) {
                return rightValue;
            }

            long min = Long.valueOf(list[0]);
            long max = Long.valueOf(list[list.length - 1]);

            /* Before or after range */
            if ((rightValue < min) || (rightValue > max)) {
                futureRightValue = min;
            }

            /* In range but not in the list */
            for (int i = 0; i < list.length - 1; i++) {
                long curValue = Long.valueOf(list[i]);
                long nextValue = Long.valueOf(list[i + 1]);
                if ((rightValue >= curValue) && (rightValue < nextValue)) {
                    futureRightValue = nextValue;
                    break;
                }
            }
        } else {
            futureRightValue = Long.valueOf(value);
        }

        return futureRightValue;
    }

    /**
     * end_date is inclusive. The entry stays valid until the following midnight, end_date plus one
     * day in milliseconds.
     */
    private boolean isAfterEndDate(long ms, JSONObject scheduleDateData) throws ParseException, JSONException {
        if (scheduleDateData.has("end_date")) {
            long endDate = this.parseDate(scheduleDateData.getString("end_date"));

            if (ms >= endDate + 86400000L) {
                return true;
            }
        }

        return false;
    }

    private boolean isList(String value) {
        return value.contains(",");
    }

    /**
     * The interval is read as a string and parsed. Zero or a negative value means no interval, and
     * a non-numeric value throws NumberFormatException.
     */
    private boolean hasInterval(JSONObject scheduleData) throws JSONException {
        return (scheduleData.has("interval") && (Long.valueOf(scheduleData.getString("interval")) > 0));
    }

    private long getYear(long timeMillis) {
        return this.getUtcCalendar(timeMillis).get(Calendar.YEAR);
    }

    /**
     * Only days whose whole-day distance from start_date divides by the interval pass. Example:
     * interval 3 and ms 7.5 days after start_date give 7 % 3 = 1, which is off interval. An
     * interval without start_date throws JSONException from getString.
     */
    private boolean isOffInterval(long ms, JSONObject scheduleData) throws ParseException, JSONException {
        boolean offInterval = false;

        if (this.hasInterval(scheduleData)) {
            String startDate = scheduleData.getString("start_date");
            String interval = scheduleData.getString("interval");

            if ((((ms - this.parseDate(startDate)) / 86400000L) % Long.valueOf(interval)) != 0) {
                /* days since the start date are not a multiple of the interval */
                offInterval = true;
            }
        }

        return offInterval;
    }

    private boolean isRange(String value) {
        return value.contains("-");
    }

    private long getMonth(long timeMillis) {
        /* 0 based --> 1 based */
        return this.getUtcCalendar(timeMillis).get(Calendar.MONTH) + 1;
    }

    /**
     * Dates are parsed as UTC midnight, so they compare directly with the offset-shifted times the
     * checks receive.
     */
    private long parseDate(String dateString) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(dateString).getTime();
    }

    /**
     * Only the time of day is compared. The pattern has no date part, so parseTime yields the time
     * since midnight, and the modulo keeps both sides within one day.
     */
    private boolean isBeforeStartTime(long ms, JSONObject scheduleTimeData) throws ParseException, JSONException {
        if (scheduleTimeData.has("start_time")) {
            long startTime = this.parseTime(scheduleTimeData.getString("start_time")) % 86400000L;

            if (ms % 86400000L < startTime) {
                return true;
            }
        }

        return false;
    }

    private long getDayOfMonth(long timeMillis) {
        return this.getUtcCalendar(timeMillis).get(Calendar.DAY_OF_MONTH);
    }

    private long parseTime(String timeString) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(timeString).getTime();
    }

    /**
     * Only times strictly later than end_time fail. Start and end are never compared with each
     * other, so an end_time earlier than start_time leaves no time of day eligible.
     */
    private boolean isAfterEndTime(long ms, JSONObject scheduleTimeData) throws ParseException, JSONException {
        if (scheduleTimeData.has("end_time")) {
            long endTime = this.parseTime(scheduleTimeData.getString("end_time")) % 86400000L;

            if (ms % 86400000L > endTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * WEEK_OF_MONTH depends on the Calendar's first-day-of-week and minimal-days settings, which
     * come from the default locale, so week numbers can differ between devices.
     */
    private long getWeekOfMonth(long timeMillis) {
        return this.getUtcCalendar(timeMillis).get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * A cron object must hold all five fields, because getString throws JSONException for a
     * missing one. A single field mismatch rules the time out.
     */
    private boolean isOutsideCron(long ms, JSONObject scheduleData) throws JSONException {
        if (scheduleData.has("cron")) {
            JSONObject cron = scheduleData.getJSONObject("cron");

            return (isYearMismatch(ms, cron) ||
                    isMonthMismatch(ms, cron) ||
                    isDayMismatch(ms, cron) ||
                    isWeekMismatch(ms, cron) ||
                    isWeekdayMismatch(ms, cron));
        }

        return false;
    }

    /**
     * Returns the 0 based Day Of Week
     */
    private long getWeekday(long timeMillis) {
        /* Android is 1-7, we use 0-6 and with "Sunday" being the first week day
        * so we need to subtract 1 */

        return this.getUtcCalendar(timeMillis).get(Calendar.DAY_OF_WEEK) - 1;
    }

    private boolean isYearMismatch(long ms, JSONObject scheduleData) throws JSONException {
        String value = scheduleData.getString("year");
        long rightValue = this.getYear(ms);

        return this.isFieldMismatch(value, rightValue);
    }

    private Calendar getUtcCalendar(long ms) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(ms);
        return cal;
    }

    private boolean isMonthMismatch(long ms, JSONObject scheduleDateData) throws JSONException {
        String value = scheduleDateData.getString("month");
        long rightValue = this.getMonth(ms);

        return this.isFieldMismatch(value, rightValue);
    }

    private boolean isDayMismatch(long ms, JSONObject scheduleDateData) throws JSONException {
        String value = scheduleDateData.getString("day");
        long rightValue = this.getDayOfMonth(ms);

        return this.isFieldMismatch(value, rightValue);
    }

    private boolean isWeekMismatch(long ms, JSONObject scheduleDateData) throws JSONException {
        String value = scheduleDateData.getString("week");
        long rightValue = this.getWeekOfMonth(ms);

        return this.isFieldMismatch(value, rightValue);
    }

    private boolean isWeekdayMismatch(long ms, JSONObject scheduleDateData) throws JSONException {
        String value = scheduleDateData.getString("weekday");
        long rightValue = this.getWeekday(ms);

        return this.isFieldMismatch(value, rightValue);
    }

    /**
     * Without cron, ms is returned unchanged. A JSON error or an unmatched weekday returns -1.
     * Otherwise ms moves to the next allowed weekday at the same time of day.
     */
    private long nextCronWeekday(long ms, JSONObject scheduleData) {
        if (scheduleData.has("cron")) {
            try {
                JSONObject cron = scheduleData.getJSONObject("cron");
                String value = cron.getString("weekday");
                long rightValue = this.getWeekday(ms);
                long nextWeekday = this.nextMatchingValue(value, rightValue);

                return (nextWeekday >= 0) ? this.addDaysToWeekday(ms, nextWeekday) : -1;
            } catch (JSONException e) {
                Log.e("ProximitySDK", "getDateWithNextCronDayOfWeek: Couldn't set cron schedule: " + e.getMessage());
            }

            return -1;
        }

        return ms;
    }

    /**
     * Keeps the day of ms and replaces its time of day with start_time. Example: ms at 18:00 with
     * start_time 09:00 moves back nine hours, to 09:00 the same day.
     */
    private long withStartTime(long ms, JSONObject scheduleTimeData) throws ParseException, JSONException {
        if (scheduleTimeData.has("start_time")) {
            long _ms = ms % 86400000L;
            long _startTime = this.parseTime(scheduleTimeData.getString("start_time")) % 86400000L;
            return (ms + (_startTime - _ms));
        }

        return ms;
    }

    /**
     * Malformed JSON yields null, which both public checks treat as no schedule.
     */
    protected JSONArray parseSchedule() {
        JSONArray scheduleJson = null;
        try {
            scheduleJson = new JSONArray(this.schedule);
        } catch (JSONException e) {
            Log.e("ProximitySDK", "Couldn't create JSONArray from schedule: " + e.getMessage());
        }

        return scheduleJson;
    }

    /**
     * An entry that throws during its checks is logged and skipped, and the loop moves on. The
     * first entry passing all six checks decides.
     */
    public boolean isEligibleAt(long ms) {
        if (this.schedule == null) {
            return false;
        }

        JSONArray scheduleJson = this.parseSchedule();

        if (scheduleJson == null) {
            return false;
        }

        // Adds the local zone offset at ms so that UTC calendar fields and times read as local
        // wall-clock values.
        long msInUTC = ms + this.getZoneOffset(ms);

        for (int i = 0; i < scheduleJson.length(); i++) {
            try {
                JSONObject scheduleData = scheduleJson.getJSONObject(i);

                if (!this.isBeforeStartDate(msInUTC, scheduleData) &&
                    !this.isAfterEndDate(msInUTC, scheduleData) &&
                    !this.isOffInterval(msInUTC, scheduleData) &&
                    !this.isBeforeStartTime(msInUTC, scheduleData) &&
                    !this.isAfterEndTime(msInUTC, scheduleData) &&
                    !this.isOutsideCron(msInUTC, scheduleData)) {
                    return true;
                }
            } catch (JSONException | ParseException | NumberFormatException e) {
                Log.e("ProximitySDK", "Couldn't set schedule: " + e.getMessage());
            }
        }

        return false;
    }

    /**
     * Stores a text copy, so later edits to the passed array leave the schedule unchanged. Null is
     * refused and the old schedule is kept.
     */
    public boolean setSchedule(JSONArray schedule) {
        if (schedule == null) {
            return false;
        }

        this.schedule = schedule.toString();
        return true;
    }

    /**
     * Returns ms when it is already eligible, otherwise the earliest candidate found across entries,
     * converted back by removing the offset. Returns -1 when nothing is found.
     */
    public long getNextEligibleDate(long ms) {
        if (this.isEligibleAt(ms)) {
            return ms;
        }

        JSONArray scheduleJson = (this.schedule == null) ? null : this.parseSchedule();
        long newDate = -1;
        long msInUTC = ms + this.getZoneOffset(ms);

        // If the schedule is null or does not parse, there is no next date.
        if (scheduleJson == null) {
            return newDate;
        }

        for (int i = 0; i < scheduleJson.length(); i++) {
            try {
                JSONObject scheduleData = scheduleJson.getJSONObject(i);

                // An entry already past end_date can never become eligible again.
                if (this.isAfterEndDate(msInUTC, scheduleData)) {
                    continue;
                }

                // Before start_date, the search begins at that date's midnight instead of the
                // current time.
                long timeToCheck = (this.isBeforeStartDate(msInUTC, scheduleData)) ? this.parseStartDate(scheduleData) : msInUTC;

                // Earlier than start_time on the candidate day, the candidate jumps forward to
                // start_time that same day.
                if (this.isBeforeStartTime(timeToCheck, scheduleData)) {
                    timeToCheck = this.withStartTime(timeToCheck, scheduleData);
                }

                if (this.isAfterEndTime(timeToCheck, scheduleData)) {
                    // When the time is past end_time, the candidate moves to the start of the
                    // following day, or to its start_time.
                    timeToCheck = this.withStartTime(timeToCheck + 86400000L - timeToCheck % 86400000L, scheduleData);
                }

                // The weekday is checked on the adjusted timeToCheck, the day the candidate falls on.
                if (scheduleData.has("cron") && this.isWeekdayMismatch(timeToCheck, scheduleData.getJSONObject("cron"))) {
                    // Moves to the next allowed weekday, then to start_time on that day.
                    timeToCheck = this.withStartTime(this.nextCronWeekday(timeToCheck, scheduleData), scheduleData);
                }

                // A day the interval or another cron field rules out moves the candidate to the start
                // of the next day, until the end date or 28 years on, when the calendar repeats.
                for (int day = 0; day < 28 * 366 && !this.isAfterEndDate(timeToCheck, scheduleData)
                        && (this.isOffInterval(timeToCheck, scheduleData) || this.isOutsideCron(timeToCheck, scheduleData)); day++) {
                    timeToCheck = this.withStartTime(timeToCheck + 86400000L - timeToCheck % 86400000L, scheduleData);
                }

                // An entry whose search ran out of days, or ended past end_date, gives no
                // candidate.
                if (this.isAfterEndDate(timeToCheck, scheduleData) || this.isOffInterval(timeToCheck, scheduleData)
                        || this.isOutsideCron(timeToCheck, scheduleData)) {
                    continue;
                }

                // Keeps the earliest positive candidate across all entries.
                if ((timeToCheck > 0) && (newDate < 0 || timeToCheck < newDate)) {
                    newDate = timeToCheck;
                }
            } catch (Exception e) {
                Log.e("ProximitySDK", "getNextEligibleDate: Couldn't set schedule: " + e.getMessage());
            }
        }

        // Undoes the shift using the zone offset at the shifted candidate time, not at the
        // original ms.
        return (newDate > 0) ? (newDate - this.getZoneOffset(newDate)) : newDate;
    }
}
