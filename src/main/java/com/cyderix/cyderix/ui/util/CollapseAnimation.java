/*
 * Collapses a view by scaling its height toward zero while pulling its bottom margin up by the
 * view's full height, so the views below slide into the freed space, and then sets the view GONE.
 */
package com.cyderix.cyderix.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Animation that collapses a view vertically by pulling up its bottom margin, keeping its width,
 * and hides the view when finished
 */
public class CollapseAnimation extends ScaleAnimation {

    private View view;
    private int endMargin;
    private int startMargin;

    public CollapseAnimation(View view) {
        super(1, 1, 1, 0);
        this.view = view;

        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int height = view.getHeight();
        startMargin = params.bottomMargin;
        // Height is read here, so the view must already be laid out. Example: margin 16 and height
        // 100 give a start of 16 and an end of -116.
        endMargin = -params.bottomMargin - height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        int distance = endMargin - startMargin;
        // With those numbers, halfway through gives 16 + (int)(-66) = -50.
        int newMargin = startMargin + (int) (distance * interpolatedTime);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = newMargin;
        if (interpolatedTime == 1f) {
            view.setVisibility(View.GONE);
        }
        // Each frame asks the parent to lay out again so the margin change takes effect.
        view.getParent().requestLayout();
    }

}
