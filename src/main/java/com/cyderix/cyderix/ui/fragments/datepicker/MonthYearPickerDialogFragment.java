/*
 * Shows a dialog with two NumberPickers for choosing a month and a year, and reports the choice to
 * a target fragment. newInstance packs the title, month and year into the arguments, and
 * onCreateDialog reads them back to seed the pickers with localized month labels and a 21-year
 * range. The value-change listeners keep selectedMonth and selectedYear current, and the Done
 * button sets resultCode to RESULT_OK. onDismiss then sends an Intent to the target fragment's
 * onActivityResult, adding the extras only on OK.
 */
package com.cyderix.cyderix.ui.fragments.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.NumberPicker;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthYearPickerDialogFragment extends androidx.fragment.app.DialogFragment {

    public static final String ARG_MONTH = MonthYearPickerDialogFragment.class.getCanonicalName() + ".ARG_MONTH";
    public static final String ARG_YEAR = MonthYearPickerDialogFragment.class.getCanonicalName() + ".ARG_YEAR";

    private static final String ARG_TITLE = MonthYearPickerDialogFragment.class.getCanonicalName() + ".ARG_TITLE";

    /**
     * This stays RESULT_CANCELED unless Done is pressed, so Cancel, back or any other dismissal
     * reports a cancel.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    private int selectedMonth;
    private int selectedYear;

    /**
     * month is zero-based, as in Calendar.MONTH, because it is used directly as the month picker
     * value, which runs from 0 to 11.
     */
    public static MonthYearPickerDialogFragment newInstance(String dialogTitle, int month, int year) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, dialogTitle);
        bundle.putInt(ARG_MONTH, month);
        bundle.putInt(ARG_YEAR, year);

        MonthYearPickerDialogFragment monthYearPickerDialogFragment = new MonthYearPickerDialogFragment();
        monthYearPickerDialogFragment.setArguments(bundle);
        return monthYearPickerDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.year_month_date_picker_dialog_fragment, null);

        // MonthPicker
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(TimeUtils.nowMillis());

        // set to first day of January
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // create month values for display
        final String[] displayMonthValues = new String[12];
        final int displayMonthFormat = DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH;

        // Each pass formats the calendar's current month and then steps one month ahead, so index
        // n holds the label for month n, starting from January.
        for (int month = 0; month <= 11; month++) {
            // The flags drop the year and the day, leaving only the abbreviated month name in the
            // device locale.
            displayMonthValues[month] = DateUtils.formatDateTime(CyderixApplication.getInstance(), calendar.getTimeInMillis(), displayMonthFormat);
            calendar.add(Calendar.MONTH, 1);
        }
        selectedMonth = getArguments().getInt(ARG_MONTH);
        NumberPicker numberPickerMonth = (NumberPicker) view.findViewById(R.id.numberPickerMonth);
        numberPickerMonth.setDisplayedValues(displayMonthValues);
        numberPickerMonth.setMinValue(0);
        numberPickerMonth.setMaxValue(11);
        numberPickerMonth.setValue(selectedMonth);
        numberPickerMonth.setWrapSelectorWheel(false);
        numberPickerMonth.setFocusable(true);
        numberPickerMonth.setFocusableInTouchMode(true);
        numberPickerMonth.setOnValueChangedListener((picker, oldVal, newVal) -> onMonthChanged(picker, oldVal, newVal));

        // calculate YearPicker start year
        calendar.setTimeInMillis(TimeUtils.nowMillis());
        int startYear = calendar.get(Calendar.YEAR);
        // In January the range starts a year back: in January of year Y the years run from Y-1 to
        // Y+19, and in any other month from Y to Y+20.
        if (calendar.get(Calendar.MONTH) == 0) {
            startYear--;
        }

        // calculate YearPicker end year
        int endYear = startYear + 20;

        // create year values
        final String[] displayYearValues = new String[21];

        for (int year = 0; year <= 20; year++) {
            displayYearValues[year] = String.valueOf(startYear + year);
        }

        selectedYear = getArguments().getInt(ARG_YEAR);
        NumberPicker numberPickerYear = (NumberPicker) view.findViewById(R.id.numberPickerYear);
        numberPickerYear.setDisplayedValues(displayYearValues);
        // The picker values are real years while the displayed labels are indexed from 0, so value
        // startYear+k shows displayYearValues[k]. The array must therefore hold
        // endYear-startYear+1, which is 21, entries.
        numberPickerYear.setMinValue(startYear);
        numberPickerYear.setMaxValue(endYear);
        // A year outside startYear to endYear is clamped by the picker, and selectedYear takes the
        // clamped value shown.
        numberPickerYear.setValue(selectedYear);
        selectedYear = numberPickerYear.getValue();
        numberPickerYear.setWrapSelectorWheel(false);
        numberPickerYear.setFocusable(true);
        numberPickerYear.setFocusableInTouchMode(true);
        numberPickerYear.setOnValueChangedListener((picker, oldVal, newVal) -> onYearChanged(picker, oldVal, newVal));

        // The negative button has no listener, so it only dismisses the dialog and leaves
        // resultCode cancelled.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTranslucent)
                .setPositiveButton(R.string.Done, (dialog1, which) -> onPositiveClicked(dialog1, which))
                .setNegativeButton(R.string.Cancel, null)
                .create();

        dialog.setView(view);
        dialog.setTitle(getArguments().getString(ARG_TITLE));
        return dialog;
    }

    /**
     * The listeners keep the fields matched to the wheels, so onDismiss reads the last value the
     * user scrolled to.
     */
    private void onMonthChanged(NumberPicker numberPicker, int i, int newValue) {
        selectedMonth = newValue;
    }

    private void onYearChanged(NumberPicker numberPicker, int i, int newValue) {
        selectedYear = newValue;
    }

    /**
     * This only marks success; the values are delivered later in onDismiss, which runs once the
     * button closes the dialog.
     */
    private void onPositiveClicked(DialogInterface dialogInterface, int i) {
        resultCode = Activity.RESULT_OK;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An Intent is always sent, even on cancel, but it carries ARG_MONTH and ARG_YEAR only
        // when the result is OK, so the receiver must check the code first.
        Intent data = new Intent();
        if (resultCode == Activity.RESULT_OK) {
            data.putExtra(ARG_MONTH, selectedMonth);
            data.putExtra(ARG_YEAR, selectedYear);
        }

        // With no target fragment set, the selection is not reported anywhere.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }

        super.onDismiss(dialog);
    }
}
