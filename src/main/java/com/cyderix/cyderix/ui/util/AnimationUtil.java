package com.cyderix.cyderix.ui.util;

import android.animation.LayoutTransition;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Short layout animations of the profile and chat screens.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * From now on, size and position changes of the view (a group's children, or a view in its
     * parent) are animated over durationMs.
     */
    public static void animateChanges(View view, long durationMs) {
        ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        if (group == null) {
            return;
        }
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setDuration(durationMs);
        group.setLayoutTransition(transition);
    }

    /**
     * The changes made to the group's views in this frame are animated.
     */
    public static void beginTransition(ViewGroup group) {
        TransitionManager.beginDelayedTransition(group);
    }

    /**
     * The view's next visibility change slides it in or out from the gravity edge (Gravity.BOTTOM...)
     * over durationMs.
     */
    public static void setupSlideTransition(View view, long durationMs, int gravity) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        Slide slide = new Slide(gravity);
        slide.setDuration(durationMs);
        slide.addTarget(view);
        TransitionManager.beginDelayedTransition(parent, slide);
    }
}
