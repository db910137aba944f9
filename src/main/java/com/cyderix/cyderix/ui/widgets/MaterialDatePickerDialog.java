/*
 * DatePickerDialog that shows a title supplied at construction and sets it again after every date
 * change.
 */
package com.cyderix.cyderix.ui.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class MaterialDatePickerDialog extends DatePickerDialog {
    private CharSequence title;

    public MaterialDatePickerDialog(final Context context, final CharSequence title, final OnDateSetListener listener, final int year, final int monthOfYear,
            final int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        // Stored so onDateChanged can reapply the same title.
        this.title = title;
        super.setTitle(title);
    }

    /*
     * Keep the custom title when the date changes
     */
    @Override
    public void onDateChanged(final DatePicker view, final int year, final int month, final int day) {
        super.onDateChanged(view, year, month, day);
        // Runs after the superclass has handled the change, so this title is the last one set.
        super.setTitle(title);
    }
}
