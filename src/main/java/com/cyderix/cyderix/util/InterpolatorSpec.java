/*
 * Immutable holder pairing an Interpolator with a start and an end float; all three are set once
 * in the constructor and only read afterward.
 */
package com.cyderix.cyderix.util;

import android.view.animation.Interpolator;

public final class InterpolatorSpec {

  private final Interpolator interpolator;
  private final float startValue;
  private final float endValue;

  public InterpolatorSpec(Interpolator behavior, float startVal, float endValue) {
    this.interpolator = behavior;
    this.startValue = startVal;
    this.endValue = endValue;
  }

  public final Interpolator getInterpolator() {
    return this.interpolator;
  }

  public final float getStartValue() {
    return this.startValue;
  }

  public final float getEndValue() {
    return this.endValue;
  }
}
