package com.cyderix.cyderix.ui.widgets;

import android.widget.TextView;

/**
 * Text helpers of the boost screens.
 */
public final class TextViewHelper {

    private TextViewHelper() {
    }

    /**
     * Puts the label after the number the view already shows, e.g. "12 New Views".
     */
    public static void setLabel(TextView countView, String label) {
        countView.setText(countView.getText() + " " + label);
    }
}
