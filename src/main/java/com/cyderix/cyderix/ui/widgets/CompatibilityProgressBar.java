/*
 * Wraps a ProgressBar with the id pBar among this layout's children; every method looks it up
 * again, so the child must be inflated before any call.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyderix.cyderix.R;

import android.widget.ProgressBar;

public class CompatibilityProgressBar extends LinearLayout {

    public CompatibilityProgressBar(final Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public CompatibilityProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setMax(final int max) {
        ((ProgressBar) this.findViewById(R.id.pBar)).setMax(max);
    }

    public void setProgress(final int progress) {
        ((ProgressBar) this.findViewById(R.id.pBar)).setProgress(progress);
    }

    public void incrementProgress(final int increment) {
        final ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.pBar);
        // ProgressBar clamps progress to the range 0 to max, so progress 8 of max 10 plus 5 gives
        // 10.
        progressBar.setProgress(progressBar.getProgress() + increment);
    }

    public int getProgress() {
        return ((ProgressBar) this.findViewById(R.id.pBar)).getProgress();
    }

}
