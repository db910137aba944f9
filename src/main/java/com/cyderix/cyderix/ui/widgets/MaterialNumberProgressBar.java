/*
 * Inflates a different layout for the number progress bar and never sets the ring drawable on the
 * progress window image.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cyderix.cyderix.R;

public class MaterialNumberProgressBar extends NumberProgressBar {
    public MaterialNumberProgressBar(Context context) {
        super(context);
    }

    public MaterialNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        // Called from the base constructors, so this layout must hold every view id the base class
        // looks up.
        return R.layout.number_progress_bar_material;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // no-op: skips the base class's progress window drawable
    }
}
