package com.cyderix.cyderix.ui.util;

import android.animation.TimeInterpolator;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A slide transition for the next changes made to a group's views: the edge the views slide from
 * (a Gravity value, e.g. 5 for Gravity.RIGHT), its duration and its interpolator.
 */
public class ViewTransition {

    private int transitionType = Gravity.BOTTOM;
    private long duration = -1;
    private TimeInterpolator interpolator;

    public ViewTransition setTransitionType(int transitionType) {
        this.transitionType = transitionType;
        return this;
    }

    public ViewTransition setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewTransition setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * The visibility changes made to the group's views in this frame slide in or out.
     */
    public void start(ViewGroup group) {
        Slide slide = new Slide(transitionType);
        if (duration >= 0) {
            slide.setDuration(duration);
        }
        if (interpolator != null) {
            slide.setInterpolator(interpolator);
        }
        TransitionManager.beginDelayedTransition(group, slide);
    }
}
