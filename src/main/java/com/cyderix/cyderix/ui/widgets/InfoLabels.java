package com.cyderix.cyderix.ui.widgets;

import android.view.View;
import android.widget.TextView;

/**
 * Labels of the boost toolbar's info cells (the text beside each count).
 */
public final class InfoLabels {

    private InfoLabels() {
    }

    public static void setInfoLabel(View infoView, String label) {
        ((TextView) infoView).setText(label);
    }
}
