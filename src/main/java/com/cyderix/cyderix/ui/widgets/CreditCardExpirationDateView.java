/*
 * Edit text that holds a card expiration month and year through a MonthYearPicker and offers them
 * through the ExpirationDateView contract and to autofill as a date. The month and year accessors
 * pass this view to the interface's DefaultImpls helpers. Autofill reads and writes the
 * formatter's time in milliseconds. A reported date change is written into the text before the
 * optional listener is told.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.autofill.AutofillValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.util.MonthYearPicker;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CreditCardExpirationDateView extends AppCompatEditText implements ExpirationDateView {

    /**
     * Created per instance as fields initialise, after the superclass constructor has run. It can
     * be replaced through setFormatter, and the autofill methods reach it through getFormatter.
     */
    private MonthYearPicker formatter = new MonthYearPicker(this);

    private MonthYearPicker.OnDateChangedListener listener;

    public void setMonthAndYear(int month, int year) {
        ExpirationDateView.DefaultImpls.setMonthAndYear(this, month, year);
    }

    public int getMonth() {
        return ExpirationDateView.DefaultImpls.getMonth(this);
    }

    public int getYear() {
        return ExpirationDateView.DefaultImpls.getYear(this);
    }

    public void setMonth(int month) {
        ExpirationDateView.DefaultImpls.setMonth(this, month);
    }

    public void setYear(int year) {
        ExpirationDateView.DefaultImpls.setYear(this, year);
    }

    // Kotlin default-argument constructor: bit 2 defaults the attributes, bit 4 defaults the style
    public CreditCardExpirationDateView(Context context, AttributeSet set, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2 ) != 0 ? (AttributeSet) null : set, (mask & 4 ) != 0 ? R.attr.editTextStyle : defStyleAttr);
    }

    public CreditCardExpirationDateView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public MonthYearPicker getFormatter() {
        return this.formatter;
    }

    public void setFormatter(MonthYearPicker formatter) {
        this.formatter = formatter;
    }

    public MonthYearPicker.OnDateChangedListener getListener() {
        return this.listener;
    }

    public void setListener(MonthYearPicker.OnDateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public AutofillValue getAutofillValue() {
        return AutofillValue.forDate(this.getFormatter().getTimeMillis());
    }

    @Override
    public void autofill(AutofillValue value) {
        // Only date values are taken; null, text and other autofill values leave the formatter as
        // it was.
        if (value != null && value.isDate()) {
            this.getFormatter().setTimeMillis(value.getDateValue());
        }
    }

    @Override
    public void onDateChanged(String dateString, int month, int year) {
        // The text is set first, so the listener finds the view already showing dateString.
        this.setText((CharSequence)dateString);
        MonthYearPicker.OnDateChangedListener listener = this.getListener();
        if (listener != null) {
            listener.onDateChanged(dateString, month, year);
        }

    }

    public CreditCardExpirationDateView(Context context) {
        // Mask 6 sets both bits, giving null attributes and the editTextStyle default; the 0 style
        // argument is ignored.
        this(context, null, 0, 6, null);
    }

    public CreditCardExpirationDateView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes but replaces the 0 style with editTextStyle.
        this(context, attributeSet, 0, 4, null);
    }

    // 4 is View.AUTOFILL_TYPE_DATE
    @Override
    public int getAutofillType() {
        return 4;
    }
}
