package com.cyderix.cyderix.ui.util;

import android.view.ViewGroup;

import com.transitionseverywhere.Transition;

/**
 * Single instance with a private constructor. All helpers are static.
 */
public final class TransitionUtils {

	public static final TransitionUtils INSTANCE = new TransitionUtils();

	private TransitionUtils() {
	}

	/*
	 * Animates the next changes of the given scene root, fading in appearing views.
	 */
	public static final void fadeInTransition(final ViewGroup sceneRoot, final long duration) {
		// Mask 4 makes the three-argument form run with no listener.
		fadeInTransition$default(sceneRoot, duration, null, 4, null);
	}

	/**
	 * When bit 4 of defaultsMask is set, the listener is replaced by null. Other bits and the last
	 * argument are ignored.
	 */
	public static void fadeInTransition$default(ViewGroup sceneRoot, long duration, Transition.TransitionListener transitionListener, int defaultsMask, Object ignored) {
		fadeInTransition(sceneRoot, duration, (defaultsMask & 4) != 0 ? null : transitionListener);
	}

	/*
	 * Animates the next changes of the given scene root, fading in appearing views.
	 */
	public static final void fadeInTransition(final ViewGroup sceneRoot, final long duration, final Transition.TransitionListener transitionListener) {
		// Duration and listener go to the whole transition set. A null listener is simply not
		// attached.
		new TransitionBuilder().addFadeIn().setDuration(duration).setListener(transitionListener).apply(sceneRoot);
	}

	/*
	 * Animates the next changes of the given scene root, fading out disappearing views.
	 */
	public static final void fadeOutTransition(final ViewGroup viewGroup, final long duration) {
		// Mask 4 makes the three-argument form run with no listener.
		fadeOutTransition$default(viewGroup, duration, null, 4, null);
	}

	public static void fadeOutTransition$default(ViewGroup sceneRoot, long duration, Transition.TransitionListener transitionListener, int defaultsMask, Object ignored) {
		// When bit 4 of defaultsMask is set, the listener is replaced by null.
		fadeOutTransition(sceneRoot, duration, (defaultsMask & 4) != 0 ? null : transitionListener);
	}

	/*
	 * Animates the next changes of the given scene root, fading out disappearing views.
	 */
	public static final void fadeOutTransition(final ViewGroup sceneRoot, final long duration, final Transition.TransitionListener transitionListener) {
		new TransitionBuilder().addFadeOut().setDuration(duration).setListener(transitionListener).apply(sceneRoot);
	}

	public static void fadeTransition$default(ViewGroup sceneRoot, long duration, Transition.TransitionListener transitionListener, int defaultsMask, Object ignored) {
		fadeTransition(sceneRoot, duration, (defaultsMask & 4) != 0 ? null : transitionListener);
	}

	public static final void fadeTransition(ViewGroup sceneRoot, long duration, Transition.TransitionListener transitionListener) {
		// Fade and scale share one duration and interpolator, because these setters target the
		// whole set.
		new TransitionBuilder()
				.addFade()
				.addScale()
				.setDuration(duration)
				.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
				.setListener(transitionListener)
				.apply(sceneRoot);
	}

	/*
	 *
	 * @param direction The slide edge passed to {@link com.transitionseverywhere.Slide}
	 */
	public static final void slideTransition(final ViewGroup viewGroup, final long duration, final int direction) {
		// Mask 8 makes the four-argument form run with no listener.
		slideTransition$default(viewGroup, duration, direction, null, 8, null);
	}

	public static void slideTransition$default(ViewGroup sceneRoot, long duration, int direction, Transition.TransitionListener transitionListener, int defaultsMask, Object ignored) {
		// When bit 8 of defaultsMask is set, the listener is replaced by null.
		slideTransition(sceneRoot, duration, direction, (defaultsMask & 8) != 0 ? null : transitionListener);
	}

	/*
	 *
	 * @param direction The slide edge passed to {@link com.transitionseverywhere.Slide}
	 */
	public static final void slideTransition(final ViewGroup sceneRoot, final long duration, final int direction, final Transition.TransitionListener transitionListener) {
		// The direction is handed to Slide unchanged.
		new TransitionBuilder().addSlide(direction).setDuration(duration).setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).setListener(transitionListener).apply(sceneRoot);
	}
}
