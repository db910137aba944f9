// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.app.DatePickerDialog (served only as an apklib
// that does not build here): an AlertDialog holding HoloEverywhere's DatePicker, titled with the picked
// date, whose positive button reports the date.

package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

import org.holoeverywhere.widget.DatePicker;

/**
 * Unlike the framework's DatePickerDialog, it keeps no year, month and day of its own in
 * onSaveInstanceState and has no updateDate.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callBack;

    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        this.callBack = callBack;
        setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), null);
        datePicker = new DatePicker(getContext());
        setView(datePicker);
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            datePicker.clearFocus();
            callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        updateTitle(year, month, day);
    }

    private void updateTitle(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        setTitle(DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY));
    }
}
