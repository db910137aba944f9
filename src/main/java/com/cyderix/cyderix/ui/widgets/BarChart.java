package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The stored maximum and the bar list are only held here; nothing in this class reads them for
 * drawing.
 */
public class BarChart extends LinearLayout {
    private float maxValue;
    private ArrayList<Object> bars = new ArrayList<>();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the value with no range check, so zero or negative values are kept as given.
     */
    public void setMax(float maxValue) {
        this.maxValue = maxValue;
    }

    public static enum BarTexture {
        DIAGONAL_STRIPE,
        HORIZONTAL_STRIPE,
        VERTICAL_STRIPE,
        POLKA_DOT
    }

    /**
     * Named by the left-out SmartPick profile's compatibility chart; the bar's value is only added
     * to the list.
     */
    public void addBar(BarTexture texture, String label, int iconResId, String valueText, int value) {
        bars.add(value);
    }
}
