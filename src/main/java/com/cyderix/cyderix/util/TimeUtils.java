/*
 * Supplies a clock corrected by a server offset, plus helpers that turn second-based timestamps
 * and durations into localized labels or numeric parts. syncServerTime sets the shared
 * clockOffsetSeconds, and nowSeconds and nowMillis add it to the device clock. The current-month,
 * current-year, relative-time, countdown and birthdate helpers all read time through those two, so
 * they shift once an offset is set. Labels come from plural string arrays via LocalizedStrings and
 * from Android DateUtils or java.text formats.
 */
package com.cyderix.cyderix.util;

import android.text.format.DateUtils;
import android.util.SparseArray;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Seconds added to the device clock; zero until syncServerTime stores one, and shared by every
	 * caller.
	 */
	private static long clockOffsetSeconds;

	public static void syncServerTime(Long serverTime) {
		if (serverTime == null) {
			return;
		}

		// The offset changes only when the config flag is on; server time 1000 against a device
		// reading of 990 stores +10.
		if (CyderixApplication.getInstance().getConfig().getAdjustTimestampsEnabled() == Boolean.TRUE) {
			/* If we know server time, calculate the difference for
			 * all calls to nowSeconds()
			 */
			clockOffsetSeconds = serverTime - (System.currentTimeMillis() / 1000);
		}
	}

	/**
	 * Returns the current time as it would be measured on the server.
	 * @return losely equal to {@link Calendar#getTimeInMillis()}/1000
	 */
	public static long nowSeconds() {
		return (System.currentTimeMillis() / 1000) + clockOffsetSeconds;
	}

	/**
	 * Returns the current time as it would be measured on the server.
	 * @return losely equal to {@link Calendar#getTimeInMillis()}
	 */
	public static long nowMillis() {
		// The offset is in whole seconds, so the adjustment is always a multiple of 1000 ms.
		return System.currentTimeMillis() + (clockOffsetSeconds * 1000L);
	}

	public static String currentMonthString() {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(nowMillis());
		// Calendar.MONTH is zero-based, hence the +1: January gives '1'.
		return String.valueOf(cal.get(Calendar.MONTH) + 1);
	}

	public static int currentMonth() {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(nowMillis());
		return cal.get(Calendar.MONTH) + 1;
	}

	public static String currentYearString() {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(nowMillis());
		return String.valueOf(cal.get(Calendar.YEAR));
	}

	public static int currentYear() {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(nowMillis());
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Each branch divides by the unit of its bracket: 7200 seconds ago is under a day, so it
	 * yields the plural for 2 hours. A future timestamp gives a negative difference and lands in
	 * the first branch.
	 */
	public static String timeAgo(long seconds) {
		long secondsAgo = nowSeconds() - seconds;

		final long minute = 60L;
		final long hour = minute * 60;
		final long day = hour * 24;
		final long week = day * 7;
		final long three_weeks = day * 21;

		//	Now, ...Minutes ago, ...Hours ago, ...Days ago, ...Weeks ago
		String result = null;
		if (secondsAgo < minute) {
			result = CyderixApplication.getInstance().getString(R.string.A_Moment_Ago);
		}
		else if (secondsAgo < hour) {
			int minutes = (int) secondsAgo / 60;
			result = LocalizedStrings.formatPluralString(R.array.minutes_ago, minutes);
		}
		else if (secondsAgo < day) {
			int hours = (int) secondsAgo / 3600;
			result = LocalizedStrings.formatPluralString(R.array.hours_ago, hours);
		}
		else if (secondsAgo < week) {
			int days = (int) secondsAgo / 86400;
			result = LocalizedStrings.formatPluralString(R.array.days_ago, days);
		}
		else if (secondsAgo < three_weeks) {
			int weeks = (int) secondsAgo / 604800;
			result = LocalizedStrings.formatPluralString(R.array.weeks_ago, weeks);
		}
		else{
			// Three weeks or more falls back to a date, shown without the year when it falls in
			// the current year.
			result = formatDate(seconds);
		}

		return result;
	}

	/**
	 * Uses the same brackets as timeAgo but has no week step and no date fallback, so 10 days ago
	 * stays as 10 days.
	 */
	public static String shortTimeAgo(long seconds) {
		long secondsAgo = nowSeconds() - seconds;

		final long minute = 60L;
		final long hour = minute * 60;
		final long day = hour * 24;

		//	now, m, h, d
		String result = null;
		if (secondsAgo < minute) {
			result = CyderixApplication.getInstance().getString(R.string.A_Moment_Ago);
		}
		else if (secondsAgo < hour) {
			int minutes = (int) secondsAgo / 60;
			result = LocalizedStrings.formatPluralString(R.array.minutes_ago, minutes);
		}
		else if (secondsAgo < day) {
			int hours = (int) secondsAgo / 3600;
			result = LocalizedStrings.formatPluralString(R.array.hours_ago, hours);
		}
		else {
			int days = (int) secondsAgo / 86400;
			result = LocalizedStrings.formatPluralString(R.array.days_ago, days);
		}

		return result;
	}

	public static int hoursUntil(long seconds) {
		long nowSeconds = nowSeconds();
		long differenceSeconds = seconds - nowSeconds;
		// Truncates toward zero, then adds one: 5400 seconds away gives 2, a time just reached
		// gives 1, and one a full hour past gives 0.
		int hoursUntil = ((int) differenceSeconds / 3600) + 1;
		return hoursUntil;
	}

	/**
	 * Timestamps in the server-adjusted current year get month and day only; other years get the
	 * locale's medium date with the year.
	 */
	public static String formatDate(long seconds) {

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(seconds * 1000L);
		GregorianCalendar nowCalendar = new GregorianCalendar();
		nowCalendar.setTimeInMillis(TimeUtils.nowMillis());

		if (calendar.get(GregorianCalendar.YEAR) == nowCalendar.get(GregorianCalendar.YEAR)) {
			return formatShortDate(seconds);
		} else {
			java.text.DateFormat formatter =
					DateFormat.getDateInstance(DateFormat.MEDIUM);

			return formatter.format(calendar.getTime());
		}
	}

	public static String formatLongDate(long seconds) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(seconds * 1000L);

		long time = calendar.getTimeInMillis();

		return DateUtils.formatDateTime(CyderixApplication.getInstance(), time,
				DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
	}

	public static String formatShortDate(long seconds) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(seconds * 1000L);

		long time = calendar.getTimeInMillis();

		return DateUtils.formatDateTime(CyderixApplication.getInstance(), time,
				DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);
	}

	public static String formatTime(long seconds) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(seconds * 1000);

		long time = calendar.getTimeInMillis();
		return DateUtils.formatDateTime(CyderixApplication.getInstance(), time, DateUtils.FORMAT_SHOW_YEAR);
	}

	/**
	 * Returns null for a null string or when the pattern or text cannot be parsed, because every
	 * exception is swallowed.
	 */
	public static Date parseDate(String string, String format, Locale locale) {
		Date date = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
			if (string != null) {
				date = simpleDateFormat.parse(string);
			}
		} catch (Exception e) {}
		return date;
	}

	public static String formatDurationHms(long seconds) {
		String hours = "";
		String minutes = "";
		String secs = "";

		// Thresholds are strict, so exactly 3600 skips the hour and becomes 60 minutes. 3725 gives
		// 1 hour, and the remaining 125 give 2 minutes and 5 seconds.
		if (seconds > 3600) {
			hours = LocalizedStrings.formatPluralString(R.array.hours, (int) (seconds / 3600));
			seconds = (seconds % 3600);
		}

		if (seconds > 60) {
			minutes = LocalizedStrings.formatPluralString(R.array.minutes, (int) (seconds / 60));
			seconds = (seconds % 60);
		}

		secs = LocalizedStrings.formatPluralString(R.array.seconds, (int) seconds);

		// Skipped units are passed into their format slots as empty strings.
		String output = String.format(CyderixApplication.getInstance().getString(R.string.hhhhmmmmssss), hours, minutes, secs);
		return output;
	}

	public static String formatDurationHm(long seconds) {
		// Hours and two-digit minutes, leftover seconds dropped: 3725 s gives "1" and "02".
		String hours = String.valueOf(seconds / 3600);
		String minutes = String.format(Locale.US, "%02d", (seconds % 3600) / 60);

		String output = String.format(CyderixApplication.getInstance().getString(R.string.hhhhmmmm_colon_separated),
									  hours, minutes);
		return output;
	}

	public static String formatDuration(long durationSeconds, boolean assumesZeroIsNotZero) {
		final int hours = (int) durationSeconds / 3600;
		int minutes = (int) (durationSeconds % 3600) / 60;

		// With the flag set, anything under a minute, such as 30 seconds, shows as 1 minute.
		if (assumesZeroIsNotZero && hours == 0 && minutes == 0) {
			minutes = 1; // Round up instead of rounding down, if the return value is meant to be "1 min" or similar.
		}

		StringBuilder builder = new StringBuilder();

		// Hours appear only when non-zero, while minutes are always appended, so 3725 gives the
		// hour text, a space, then 2 minutes.
		if (hours > 0) {
			final String hoursFormat = LocalizedStrings.getPluralString(R.array.hours, hours);
			final String hoursString = String.format(hoursFormat, hours);
			builder.append(hoursString).append(" ");
		}

		final String minutesFormat = LocalizedStrings.getPluralString(R.array.minutes, minutes);
		final String minutesString = String.format(minutesFormat, minutes);
		builder.append(minutesString);

		final String result = builder.toString();
		return result;
	}

	/**
	 * Outputs an array of parts of time based of a timestamp and the current server-adjusted time.
	 * Provides hours, minutes, and seconds.
	 * @param timestamp in seconds
	 * @return SparseArray<Long>, each value in a key-value pair,
	 * keyed by {@link Calendar#HOUR}, {@link Calendar#MINUTE} and {@link Calendar#SECOND}.
	 */
	public static SparseArray<Long> countdownParts(long timestamp) {
		// Past timestamps clamp to zero so no part goes negative; 3725 seconds left splits into 1,
		// 2 and 5.
		long remainingSeconds = timestamp - TimeUtils.nowSeconds();

		if (remainingSeconds < 0) {
			remainingSeconds = 0;
		}

		SparseArray<Long> parts = new SparseArray<Long>(3);
		parts.put(Calendar.HOUR, remainingSeconds / 3600);
		parts.put(Calendar.MINUTE, (remainingSeconds % 3600) / 60);
		parts.put(Calendar.SECOND, remainingSeconds % 60);
		return parts;
	}

	/**
	 * Splits a duration in seconds into the same parts as {@link #countdownParts(long)}, keyed by
	 * {@link Calendar#HOUR}, {@link Calendar#MINUTE} and {@link Calendar#SECOND}.
	 */
	public static SparseArray<Long> splitDuration(long seconds) {
		// Unlike countdownParts there is no clamp, and Java remainders keep the dividend's sign,
		// so negative input gives negative parts.
		SparseArray<Long> parts = new SparseArray<Long>(3);
		parts.put(Calendar.HOUR, seconds / 3600);
		parts.put(Calendar.MINUTE, (seconds % 3600) / 60);
		parts.put(Calendar.SECOND, seconds % 60);
		return parts;
	}

	/**
	 * Today at midnight, 98 years ago, plus one day. HOUR_OF_DAY is set to 0, so AM/PM plays no
	 * part.
	 */
	public static long minBirthdateMillis() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(TimeUtils.nowMillis());
		// Clear time component.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

		// Years are subtracted before the day is added, and add carries across month ends, so the
		// last day of a month moves to the first of the next.
		calendar.add(Calendar.YEAR, -98);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

}
