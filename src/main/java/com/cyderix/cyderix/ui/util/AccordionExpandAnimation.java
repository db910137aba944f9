package com.cyderix.cyderix.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Expands a view from zero height, starting from a bottom margin of minus its height and easing
 * back to zero.
 */
public class AccordionExpandAnimation extends ScaleAnimation {

    private View view;
    private int marginBottomFromY;

    public AccordionExpandAnimation(View view) {

        // ScaleAnimation(float fromX, float toX, float fromY, float toY);
        super(1.0f, 1.0f, 0.0f, 1.0f);

        this.view = view;
        // The view is made visible before measuring, but getHeight still returns the last laid-out
        // height, so the view must have been laid out at least once.
        this.view.setVisibility(View.VISIBLE);

        // margin bottom Y where the view starts; before the animation starts, this layout is hidden
        this.marginBottomFromY = -this.view.getHeight();

        // hide the layout, adding to the bottom a negative margin equal to the view height
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
        // Applying the negative margin right away keeps the view from taking space before the
        // first frame runs.
        marginLayoutParams.bottomMargin = marginBottomFromY;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Calculate the difference between start and end and move smoothly between them using the deltaY
        int newMarginBottom = marginBottomFromY - (int)(marginBottomFromY * interpolatedTime);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        marginLayoutParams.bottomMargin = newMarginBottom;
        // The parent must relayout each frame for the margin change to be seen.
        view.getParent().requestLayout();
    }
}
