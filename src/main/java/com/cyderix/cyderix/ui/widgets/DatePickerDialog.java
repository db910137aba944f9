package com.cyderix.cyderix.ui.widgets;

import android.content.Context;

import org.holoeverywhere.widget.DatePicker;

/**
 * HoloEverywhere date dialog with a fixed title (year, month and day all shown); the older
 * screens' twin of MaterialDatePickerDialog.
 */
public class DatePickerDialog extends org.holoeverywhere.app.DatePickerDialog {
    private CharSequence title;

    public DatePickerDialog(final Context context, final CharSequence title, final OnDateSetListener callBack, final int year, final int monthOfYear,
            final int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.title = title;
        super.setTitle(title);
    }

    /*
     * Keep the custom title when the date changes
     */
    @Override
    public void onDateChanged(final DatePicker view, final int year, final int month, final int day) {
        super.onDateChanged(view, year, month, day);
        super.setTitle(title);
    }
}
