/*
 * Tracks a selected month and year, keeps a Calendar on the first of that month, and notifies an
 * optional listener after each change. Every setter funnels into setYearMonth, which stores the
 * pair, updates the calendar and passes the listener a label built by reparsing the pair.
 * Construction starts at the current month. The no-argument constructor passes a mask that forces
 * the listener to null.
 */
package com.cyderix.cyderix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MonthYearPicker {

  public static final Companion Companion = new Companion(null);
  /**
   * Zero-based like Calendar.MONTH, so January is 0.
   */
  private int month;
  private int year;
  private OnDateChangedListener listener;
  private Calendar calendar;
  private final DateFormat dateFormat;

  public final int getMonth() {
    return this.month;
  }

  public final void setMonth(int newValue) {
    this.setYearMonth(this.year, newValue);
  }

  public final int getYear() {
    return this.year;
  }

  public final void setYear(int newValue) {
    this.setYearMonth(newValue, this.month);
  }

  public final long getTimeMillis() {
    return this.calendar.getTimeInMillis();
  }

  private final Date getExpirationDate() {
    // The month is shifted to one-based for the 'M' pattern, so month 0 is written as 1; parseDate
    // returns null if the text does not parse.
    Date expirationDate = TimeUtils.parseDate(this.year + "-" + (this.month + 1), "yy-M", Locale.US);
    return expirationDate;
  }

  public final String getFormattedDate() {
    String formattedDate = this.dateFormat.format(this.getExpirationDate());
    return formattedDate;
  }

  public final void setTimeMillis(long timeMillis) {
    this.calendar.setTimeInMillis(timeMillis);
    // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH, so the picker snaps to the month
    // containing the given instant.
    this.setYearMonth(this.calendar.get(1), this.calendar.get(2));
  }

  public final void setYearMonth(int year, int month) {
    this.year = year;
    this.month = month;
    // autofill reads the picked month through getTimeMillis
    this.calendar.set(year, month, 1);
    MonthYearPicker.OnDateChangedListener currentListener = this.listener;
    if (currentListener != null) {
      currentListener.onDateChanged(this.getFormattedDate(), this.year, this.month);
    }

  }

  /**
   * Returns Unit when a listener was called and null when none is set.
   */
  public final Unit notifyDateChanged() {
    MonthYearPicker.OnDateChangedListener currentListener = this.listener;
    Unit result;
    if (currentListener != null) {
      currentListener.onDateChanged(this.getFormattedDate(), this.year, this.month);
      result = Unit.INSTANCE;
    } else {
      result = null;
    }
    return result;
  }

  public MonthYearPicker(MonthYearPicker.OnDateChangedListener listener) {
    this.listener = listener;
    this.calendar = Calendar.getInstance();
    this.dateFormat = new SimpleDateFormat("MM MMM - yyyy", Locale.getDefault());
    this.setYearMonth(this.calendar.get(1), this.calendar.get(2));
  }

  public MonthYearPicker(MonthYearPicker.OnDateChangedListener listener, int defaultsMask, DefaultConstructorMarker marker) {
    // Bit 1 of the mask marks the listener as omitted and replaces it with null.
    this((defaultsMask & 1) != 0 ? (MonthYearPicker.OnDateChangedListener) null : listener);
  }

  public MonthYearPicker() {
    this((MonthYearPicker.OnDateChangedListener)null, 1, (DefaultConstructorMarker)null);
  }

  public interface OnDateChangedListener {
    void onDateChanged(String formattedDate, int year, int month);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final int getCurrentYear() {
      return Calendar.getInstance().get(1);
    }
  }
}
