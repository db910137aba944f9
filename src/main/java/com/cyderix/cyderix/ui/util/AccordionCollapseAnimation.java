package com.cyderix.cyderix.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Collapses a view by scaling it to zero height while pulling its bottom margin negative by its
 * full height, so siblings below slide up during the animation.
 */
public class AccordionCollapseAnimation extends ScaleAnimation {

    private View view;
    private int marginBottomFromY;
    private int marginBottomToY;

    public AccordionCollapseAnimation(View view) {

        // ScaleAnimation(float fromX, float toX, float fromY, float toY);
        super(1.0f, 1.0f, 1.0f, 0.0f);
        this.view = view;

        // get the size and the position to the final y
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
        // Height is read once here, so the view must already be laid out when the animation is
        // built; a zero height would only remove the margin.
        int height = this.view.getHeight();
        this.marginBottomFromY = marginLayoutParams.bottomMargin;
        // The end margin cancels the view's own height plus its original margin; with height 120
        // and margin 10 the margin goes from 10 to -130.
        this.marginBottomToY = -marginLayoutParams.bottomMargin - height;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Calculate the difference between start and end and move smoothly between them using the deltaY
        int newMarginBottom = marginBottomFromY + (int)((marginBottomToY - marginBottomFromY) * interpolatedTime);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        marginLayoutParams.bottomMargin = newMarginBottom;

        // Visibility is switched only on the exact final frame, so the view stays in layout until
        // the animation fully completes.
        if (interpolatedTime == 1.0f) {
            view.setVisibility(View.GONE);
        }
        // Changing layout params alone does not relayout; the parent must be asked to relayout
        // each frame.
        view.getParent().requestLayout();
    }
}
