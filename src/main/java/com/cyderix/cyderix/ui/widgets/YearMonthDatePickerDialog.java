/*
 * A date picker dialog with the day field hidden, so only a year and month can be picked, and with
 * a fixed title. setView walks the DatePicker's child views, whose structure varies by layout, and
 * finds the day field by its position in the locale's date order, then hides it. onDateChanged
 * puts the caller's title back after the base class has handled the change.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.DatePicker;

public class YearMonthDatePickerDialog extends DatePickerDialog {

    /**
     * The caller's title, kept so onDateChanged can restore it.
     */
    private CharSequence title;

    public YearMonthDatePickerDialog(final Context context, final CharSequence title,
        final DatePickerDialog.OnDateSetListener callBack, final int year, final int monthOfYear,
        final int dayOfMonth) {

        super(context, callBack, year, monthOfYear, dayOfMonth);

        this.title = title;
        super.setTitle(title);
    }

    @Override
    public void setView(final View view) {

        if (view instanceof DatePicker) {

            // The index of 'd' in the order array is used as the day
            // field's slot index.
            int position = new String(DateFormat.getDateFormatOrder(getContext())).indexOf('d');

            View dayPicker = null;
            DatePicker datePicker = (DatePicker) view;

            // Only a picker whose sole child is a group is searched; any other structure is left
            // unchanged.
            if (datePicker.getChildCount() == 1) {

                View firstChild = datePicker.getChildAt(0);

                if (firstChild instanceof ViewGroup) {
                    ViewGroup firstGroup = (ViewGroup) firstChild;

                    // With five children, the pickers are taken to sit at even indices with
                    // TextViews between them. The TextViews are hidden, and position 1 maps to
                    // child 2.
                    if (firstGroup.getChildCount() == 5) {
                        for (int i = 0; i < firstGroup.getChildCount(); i++) {
                            View v = firstGroup.getChildAt(i);
                            if (v instanceof TextView) {
                                v.setVisibility(View.GONE);
                            }
                        }
                        dayPicker = firstGroup.getChildAt(position * 2);
                    } else if (firstGroup.getChildCount() == 3) {
                        dayPicker = firstGroup.getChildAt(position);
                    } else if (firstGroup.getChildCount() == 2) {

                        View secondChild = firstGroup.getChildAt(0);

                        if (secondChild instanceof ViewGroup) {

                            ViewGroup secondGroup = (ViewGroup) secondChild;

                            if (secondGroup.getChildCount() == 3) {
                                dayPicker = secondGroup.getChildAt(position);
                            }
                        }

                        View thirdChild = firstGroup.getChildAt(1);
                        if (thirdChild.getClass().getSimpleName().equals("CalendarView")) {
                            thirdChild.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // If no day field was found, every field stays visible.
            if (dayPicker != null) {
                dayPicker.setVisibility(View.GONE);
            }
        }

        // The view is passed on to the base class whatever the search found.
        super.setView(view);
    }

    @Override
    public void onDateChanged(final DatePicker view, final int year, final int month, final int day) {
        super.onDateChanged(view, year, month, day);
        // Set after the base handler runs, so the caller's title is what shows after each date
        // change.
        super.setTitle(title);
    }
}
