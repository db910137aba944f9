/*
 * Adapts up to three optional Kotlin callbacks to Animation.AnimationListener. Each event passes
 * the animation to its stored function, and a null function makes that event do nothing. The mask
 * constructor lets a caller leave out any of the listeners, and the no-argument constructor leaves
 * out all three.
 */
package com.cyderix.cyderix.util.ext;

import android.view.animation.Animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This utility class permits using a lambda expression to handle Animation.AnimationListener events.
 */
public final class FadeAnimationListener implements Animation.AnimationListener {
    /**
     * These listeners may be null and are assigned only in the constructors.
     */
    private Function1<? super Animation, Unit> onEndListener = null;
    private Function1<? super Animation, Unit> onRepeatListener = null;
    private Function1<? super Animation, Unit> onStartListener = null;

    public FadeAnimationListener(Function1<? super Animation, Unit> onEndListener,
                                 Function1<? super Animation, Unit> onRepeatListener,
                                 Function1<? super Animation, Unit> onStartListener) {
        this.onEndListener = onEndListener;
        this.onRepeatListener = onRepeatListener;
        this.onStartListener = onStartListener;
    }

    // Default-arguments constructor: each bit set in mask replaces the matching listener with null.
    public FadeAnimationListener(Function1 onEndListener, Function1 onRepeatListener,
                                 Function1 onStartListener, int mask, DefaultConstructorMarker marker) {
        // For example, mask 5 sets bits 1 and 4, so only onRepeatListener is kept.
        this((mask & 1) != 0 ? null : onEndListener,
                (mask & 2) != 0 ? null : onRepeatListener,
                (mask & 4) != 0 ? null : onStartListener);
    }

    public FadeAnimationListener() {
        this(null, null, null);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The returned value is only compared with null, and the Unit assignment has no effect.
        // The net result is that the listener runs if one is present.
        if (null == this.onEndListener || null == (this.onEndListener.invoke(animation))) {
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Same pattern as onAnimationEnd, applied to the repeat listener.
        if (null == this.onRepeatListener || null == (this.onRepeatListener.invoke(animation))) {
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Same pattern, applied to the start listener.
        if (null == this.onStartListener || null == (this.onStartListener.invoke(animation))) {
            Unit unit = Unit.INSTANCE;
        }
    }
}
