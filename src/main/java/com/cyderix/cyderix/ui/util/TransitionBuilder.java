/*
 * Collects transitions into one TransitionSet through chained calls and then runs that set on a
 * view root. Each add call appends a transition to the set and also remembers it as the current
 * one; the setters then act on the whole set, or on just that current transition when apply is
 * false. The $default statics fill omitted arguments from a bit mask, and the short overloads at
 * the end route through them, so they always target the whole set and, for apply, take the Scene
 * path. Call applyTo or apply after all the adds and setters.
 */
package com.cyderix.cyderix.ui.util;

import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.transitionseverywhere.ChangeTransform;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

public final class TransitionBuilder {
    /**
     * Holds every added transition in add order; the setters reach it when apply is true, and it
     * is what applyTo runs.
     */
    private final TransitionSet transitionSet;
    /**
     * This is null until the first addTransition call, so a setter called with apply false before
     * any add would dereference null.
     */
    private Transition currentTransition;

    public TransitionBuilder() {
        this.transitionSet = new TransitionSet();
    }

    /**
     * Every add helper comes through here. The newest transition becomes the target of any later
     * setter called with apply false.
     */
    public final TransitionBuilder addTransition(Transition transition) {
        currentTransition = transition;
        transitionSet.addTransition(transition);
        return this;
    }

    public final TransitionBuilder addChangeTransform() {
        return addTransition(new ChangeTransform());
    }

    public final TransitionBuilder addFade() {
        return addTransition(new Fade());
    }

    public final TransitionBuilder addFadeIn() {
        return addTransition(new Fade(Fade.IN));
    }

    public final TransitionBuilder addFadeOut() {
        return addTransition(new Fade(Fade.OUT));
    }

    public final TransitionBuilder addScale() {
        return addTransition(new Scale());
    }

    public final TransitionBuilder addSlide(int direction) {
        return addTransition(new Slide(direction));
    }

    /**
     * Bit 2 of defaultsMask marks apply as omitted and forces it to true, discarding the value
     * passed. Example: setDuration(300) passes mask 2; 2 & 2 is non-zero, so the 300 ms goes on
     * the whole set.
     */
    public static /* synthetic */ TransitionBuilder setDuration$default(TransitionBuilder transitionBuilder, long duration, boolean apply, int defaultsMask, Object ignored) {
        if ((defaultsMask & 2) != 0) {
            apply = true;
        }
        return transitionBuilder.setDuration(duration, apply);
    }

    /**
     * selectTransition picks the whole set or only the newest transition, and the duration is set
     * on that choice.
     */
    public final TransitionBuilder setDuration(long duration, boolean apply) {
        selectTransition(apply).setDuration(duration);
        return this;
    }

    public static /* synthetic */ TransitionBuilder setInterpolator$default(TransitionBuilder transitionBuilder, Interpolator interpolator, boolean apply, int defaultsMask, Object ignored) {
        if ((defaultsMask & 2) != 0) {
            apply = true;
        }
        return transitionBuilder.setInterpolator(interpolator, apply);
    }

    public final TransitionBuilder setInterpolator(Interpolator interpolator, boolean apply) {
        selectTransition(apply).setInterpolator(interpolator);
        return this;
    }

    /**
     * Bit 1 defaults factor to 1.0f and bit 2 defaults apply to true. setDecelerateInterpolator()
     * passes mask 3, so both bits are set and its placeholder 0.0f is replaced by 1.0f.
     */
    public static /* synthetic */ TransitionBuilder setDecelerateInterpolator$default(TransitionBuilder transitionBuilder, float factor, boolean apply, int defaultsMask, Object ignored) {
        if ((defaultsMask & 1) != 0) {
            factor = 1.0f;
        }
        if ((defaultsMask & 2) != 0) {
            apply = true;
        }
        return transitionBuilder.setDecelerateInterpolator(factor, apply);
    }

    public final TransitionBuilder setDecelerateInterpolator(float factor, boolean apply) {
        // Each call builds a new DecelerateInterpolator and passes it through setInterpolator, so
        // apply picks its target in the same way.
        return setInterpolator(new DecelerateInterpolator(factor), apply);
    }

    public static /* synthetic */ TransitionBuilder setListener$default(TransitionBuilder transitionBuilder, Transition.TransitionListener listener, boolean apply, int defaultsMask, Object ignored) {
        if ((defaultsMask & 2) != 0) {
            apply = true;
        }
        return transitionBuilder.setListener(listener, apply);
    }

    /**
     * A null listener is skipped rather than added, so callers can pass an optional listener
     * straight through.
     */
    public final TransitionBuilder setListener(Transition.TransitionListener listener, boolean apply) {
        if (listener != null) {
            selectTransition(apply).addListener(listener);
        }

        return this;
    }

    /**
     * Here bit 2 defaults capturePropertyValues to false, which is why apply(sceneRoot) takes the
     * Scene branch below.
     */
    public static /* synthetic */ TransitionBuilder applyTo$default(TransitionBuilder transitionBuilder, ViewGroup viewGroup, boolean capturePropertyValues, int defaultsMask, Object ignored) {
        if ((defaultsMask & 2) != 0) {
            capturePropertyValues = false;
        }
        return transitionBuilder.applyTo(viewGroup, capturePropertyValues);
    }

    /**
     * When capture is true, the manager records the root's current state and animates the changes
     * made after this call. Otherwise the set runs by entering a new Scene that wraps the root.
     */
    public final TransitionBuilder applyTo(ViewGroup sceneRoot, boolean capturePropertyValues) {
        if (capturePropertyValues) {
            com.transitionseverywhere.TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transitionSet);
        } else {
            com.transitionseverywhere.TransitionManager.go(new com.transitionseverywhere.Scene(sceneRoot), (Transition) transitionSet);
        }

        return this;
    }

    // Returns the whole set, or only the most recently added transition
    private final Transition selectTransition(boolean apply) {
        Transition t;
        if (apply) {
            t = transitionSet;
        } else {
            t = currentTransition;
        }

        return t;
    }

    public final TransitionBuilder setDuration(long duration) {
        return setDuration$default(this, duration, false, 2, null);
    }

    public final TransitionBuilder apply(ViewGroup sceneRoot) {
        return applyTo$default(this, sceneRoot, false, 2, null);
    }

    public final TransitionBuilder setInterpolator(Interpolator interpolator) {
        return setInterpolator$default(this, interpolator, false, 2, null);
    }

    public final TransitionBuilder setListener(Transition.TransitionListener listener) {
        return setListener$default(this, listener, false, 2, null);
    }

    public final TransitionBuilder setDecelerateInterpolator() {
        return setDecelerateInterpolator$default(this, 0.0f, false, 3, null);
    }
}
