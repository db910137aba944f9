/*
 * Reverses the collapse: makes the view visible, starts its bottom margin at minus its height, and
 * scales it from zero to full height while the margin returns to zero.
 */
package com.cyderix.cyderix.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Animation that shows a view and expands it vertically from a hidden bottom margin back to zero
 */
public class ExpandAnimation extends ScaleAnimation {

    private View view;
    private int hiddenMargin;

    public ExpandAnimation(View view) {
        super(1, 1, 0, 1);
        this.view = view;
        view.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int height = view.getHeight();
        hiddenMargin = -height;

        // Applied in the constructor, so the view is pushed up as soon as this object is created,
        // before the animation starts.
        params.bottomMargin = hiddenMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Example: height 120 gives hiddenMargin -120; at time 0.25 the margin is -120 -
        // (int)(-30) = -90, and at time 1 it is 0.
        int newMargin = hiddenMargin - (int) (hiddenMargin * interpolatedTime);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = newMargin;
        view.getParent().requestLayout();
    }
}
