package com.cyderix.cyderix.ui.widgets;

import com.cyderix.cyderix.util.MonthYearPicker;

import kotlin.Pair;

/**
 * A card expiration date field: its month and year live in its MonthYearPicker, which reports
 * each change back to the field. DefaultImpls holds the shared accessors the fields delegate to.
 */
public interface ExpirationDateView extends MonthYearPicker.OnDateChangedListener {

    MonthYearPicker getFormatter();

    void setMonthAndYear(int month, int year);

    int getMonth();

    int getYear();

    void setMonth(int month);

    void setYear(int year);

    final class DefaultImpls {

        private DefaultImpls() {
        }

        /**
         * @return the month (first) and the year (second).
         */
        public static Pair<Integer, Integer> getMonthAndYear(ExpirationDateView view) {
            return new Pair<>(view.getFormatter().getMonth(), view.getFormatter().getYear());
        }

        public static void setMonthAndYear(ExpirationDateView view, int month, int year) {
            view.getFormatter().setYearMonth(year, month);
        }

        public static int getMonth(ExpirationDateView view) {
            return view.getFormatter().getMonth();
        }

        public static int getYear(ExpirationDateView view) {
            return view.getFormatter().getYear();
        }

        public static void setMonth(ExpirationDateView view, int month) {
            view.getFormatter().setMonth(month);
        }

        public static void setYear(ExpirationDateView view, int year) {
            view.getFormatter().setYear(year);
        }
    }
}
