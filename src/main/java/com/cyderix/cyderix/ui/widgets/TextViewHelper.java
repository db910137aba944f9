package com.cyderix.cyderix.ui.widgets;

import android.view.View;
import android.widget.TextView;

import com.cyderix.cyderix.R;

/**
 * Text helpers of the boost screens and interest cards.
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

    /**
     * Shows the string in the card's heading (its textViewTitle).
     */
    public static void setStringRes(View card, int stringRes) {
        ((TextView) card.findViewById(R.id.textViewTitle)).setText(stringRes);
    }
}
