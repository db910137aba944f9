package com.cyderix.cyderix.util;

import android.text.format.DateUtils;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Utility class for handling times and formatting dates to meet Cyderix's specs.
 */
public class DateTimeUtils {

    public static final int MINUTE = 60;
    /**
     * All units are in seconds: HOUR 3600, DAY 86400, WEEK 604800.
     */
    public static final int HOUR = 60 * MINUTE;
    public static final int DAY = 24 * HOUR;
    public static final int WEEK = 7 * DAY;

    /**
     * Gives the current time since the unix epoch in seconds.
     * 
     * @return Number representing the current timestamp in seconds.
     */
    public static long currentSystemTimeInSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Gives the current day of the week indexed as Sunday: 1, Saturday: 7.
     * 
     * @return String specifying the current day of the week.
     */
    public static String currentDayOfWeekNumericString() {
        final Calendar currentTimeCalendar = new GregorianCalendar();
        currentTimeCalendar.setTimeInMillis(System.currentTimeMillis());
        return String.valueOf(currentTimeCalendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Gives the current day of the month as an integer, starting from 1.
     * 
     * @return String specifying current day of the month.
     */
    public static String currentDayOfMonthNumericString() {
        final Calendar currentTimeCalendar = new GregorianCalendar();
        currentTimeCalendar.setTimeInMillis(System.currentTimeMillis());
        final int dayOfMonth = currentTimeCalendar.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(dayOfMonth);
    }

    /**
     * Human readable month of the year, indexed from 1-12.
     * 
     * @return String indicating the current month of the calendar year.
     */
    public static String currentMonthNumericString() {
        final Calendar currentTimeCalendar = new GregorianCalendar();
        currentTimeCalendar.setTimeInMillis(System.currentTimeMillis());
        final int currentMonth = currentTimeCalendar.get(Calendar.MONTH) + 1;
        return String.valueOf(currentMonth);
    }

    /**
     * Gets the current year in four digits format.
     * 
     * @return String denoting the current year in 4 digit format, e.g. 2013.
     */
    public static String currentYearNumericString() {
        final Calendar currentTimeCalendar = new GregorianCalendar();
        currentTimeCalendar.setTimeInMillis(System.currentTimeMillis());
        return String.valueOf(currentTimeCalendar.get(Calendar.YEAR));
    }

    /**
     * Gives how long ago a given timestamp occurred in a human readable format i.e. "5 minutes ago."
     * 
     * @param timestamp Time in seconds since the unix epoch, i.e. the account's join date.
     * @return String of how long ago a given timestamp occurred in a human readable format i.e. "5 minutes ago".
     */
    public static String timeAgo(final long timestamp) {
        String text;

        final long currentTime = currentSystemTimeInSeconds();
        final long timeOffset = currentTime - timestamp;
        // Negative offsets from future timestamps also fall here and read as a moment ago.
        if (timeOffset < MINUTE) {
            text = CyderixApplication.getApplication().getString(R.string.A_Moment_Ago);
        }
        else if (timeOffset < HOUR) {
            // The cast binds before the division, so minutes come from int truncation; an offset
            // of 150 seconds gives 2.
            final int minutes = (int) timeOffset / MINUTE;
            text = Localization.getQuantityString(R.array.minutes_ago, minutes);
        }
        else if (timeOffset < DAY) {
            final int hours = (int) timeOffset / HOUR;
            text = Localization.getQuantityString(R.array.hours_ago, hours);
        }
        else if (timeOffset < WEEK) {
            final int days = (int) timeOffset / DAY;
            text = Localization.getQuantityString(R.array.days_ago, days);
        }
        else if (timeOffset < 3 * WEEK) {
            final int weeks = (int) timeOffset / WEEK;
            text = Localization.getQuantityString(R.array.weeks_ago, weeks);
        }
        else {
            text = DateTimeUtils.simpleDate(timestamp);
        }

        return text;
    }

    /**
     * Gives how far in the future a given timestamp lies, in the largest fitting unit.
     * 
     * @param timestamp Time in seconds since the unix epoch.
     * @return Localized quantity string such as "5 minutes".
     */
    public static String timeAway(final long timestamp) {
        String away;
        final long current = DateTimeUtils.currentSystemTimeInSeconds();
        final long offset = (timestamp - current);
        if (offset < DateTimeUtils.MINUTE) {
            // Negative offsets from past timestamps also land in this branch and yield a negative
            // seconds count.
            away = Localization.getQuantityString(R.array.seconds, (int) offset);
        }
        else if (offset < DateTimeUtils.HOUR) {
            final int minutes = (int) offset / DateTimeUtils.MINUTE;
            away = Localization.getQuantityString(R.array.minutes, minutes);
        }
        else if (offset < DateTimeUtils.DAY) {
            final int hours = (int) offset / DateTimeUtils.HOUR;
            away = Localization.getQuantityString(R.array.hours, hours);
        }
        else if (offset < DateTimeUtils.WEEK) {
            final int days = (int) offset / DateTimeUtils.DAY;
            away = Localization.getQuantityString(R.array.days, days);
        }
        else {
            final int weeks = (int) offset / DateTimeUtils.WEEK;
            away = Localization.getQuantityString(R.array.weeks, weeks);
        }
        return away;
    }

    /**
     * Returns the short form format for the given date time.
     * 
     * @param timestampInSeconds The timestamp since the unix epoch to be formatted.
     * @return The formatted dated string.
     */
    public static String simpleDate(final long timestampInSeconds) {
        final GregorianCalendar timestampCalendar = new GregorianCalendar();
        timestampCalendar.setTimeInMillis(timestampInSeconds * 1000L);

        final GregorianCalendar currentTimeCalendar = new GregorianCalendar();
        currentTimeCalendar.setTimeInMillis(System.currentTimeMillis());

        String dateString;

        // Years are compared in the device's default time zone.
        if (timestampCalendar.get(Calendar.YEAR) == currentTimeCalendar.get(Calendar.YEAR)) {
            // If the given timestamp is in the current year, don't include the year in the date string
            dateString = DateTimeUtils.shortDate(timestampInSeconds);
        }
        else {
            final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
            dateString = dateFormatter.format(timestampCalendar.getTime());
        }

        return dateString;
    }

    /**
     * Formats the timestamp as <Month abbreviated> <Day of month> without the year.
     * 
     * @param timestampInSeconds The timestamp since the unix epoch to be formatted.
     * @return The formatted date string.
     */
    public static String shortDate(final long timestampInSeconds) {
        final GregorianCalendar timestampCalendar = new GregorianCalendar();
        timestampCalendar.setTimeInMillis(timestampInSeconds * 1000L);

        return DateUtils.formatDateTime(CyderixApplication.getApplication(), timestampCalendar.getTimeInMillis(),
                (DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR));
    }

    /**
     * Formats the timestamp as a date including the year.
     * 
     * @param timestampInSeconds The timestamp since the unix epoch to be formatted.
     * @return The formatted date string.
     */
    public static String fullDate(final long timestampInSeconds) {
        final GregorianCalendar timestampCalendar = new GregorianCalendar();
        timestampCalendar.setTimeInMillis(timestampInSeconds * 1000L);

        return DateUtils.formatDateTime(CyderixApplication.getApplication(), timestampCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR);
    }

    public static Date dateFromSeconds(final long timestampInSeconds) {
        final long timeStampInMilliseconds = timestampInSeconds * 1000L;
        return new Date(timeStampInMilliseconds);
    }

    /**
     * Creates a valid timestamp that represents the given time in GMT+0.
     * 
     * @param year The year of the timestamp, e.g. 2013.
     * @param month The month of the timestamp. Starts from 0.
     * @param day The day of the timestamp. Starts from 1.
     * @return The built timestamp in seconds.
     */
    public static long timestampInSecondsFromDate(final int year, final int month, final int day) {
        return timestampInSecondsFromDate(year, month, day, 0, 0, 0);
    }

    /**
     * Creates a valid timestamp that represents the given time and date in GMT+0.
     * 
     * @param year The year of the timestamp, e.g. 2013.
     * @param month The month of the timestamp. Starts from 0.
     * @param day The day of the timestamp. Starts from 1.
     * @param hour The hour of the date. Starts from 0.
     * @param min The minute of the date. Starts from 0.
     * @param sec The second of the date. Starts from 0.
     * @return The built timestamp in seconds.
     */
    public static long timestampInSecondsFromDate(final int year, final int month, final int day, final int hour,
            final int min, final int sec) {
        // The calendar is in GMT, so the inputs are read as GMT fields; leftover milliseconds are
        // kept from creation time and vanish in the divide by 1000.
        final GregorianCalendar gmtCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+0"));
        // Month is 0-based as in Calendar, so 0 is January; day and hour values out of range roll
        // over leniently.
        gmtCalendar.set(year, month, day, hour, min, sec);
        return Long.valueOf(gmtCalendar.getTimeInMillis() / 1000L);
    }

    public static Date dateFromString(final String dateString, final String format, final Locale locale) {
        Date date = null;
        try {
            final SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
            // A null string returns null, as does any parse error or invalid format pattern.
            if (dateString != null) {
                date = formatter.parse(dateString);
            }
        }
        catch (final Exception exception) {
            date = null;
        }

        return date;
    }

}
