/*
 * Dagger factory whose get() builds a new AttributionTracker on every call, while create() always
 * returns the same shared factory instance.
 */
package com.cyderix.cyderix.data.managers;

import dagger.internal.Factory;

public final class AttributionTrackerFactory implements Factory {
  private static final AttributionTrackerFactory INSTANCE = new AttributionTrackerFactory();

  @Override
  public Object get() {
    return newInstance();
  }

  public AttributionTracker newInstance() {
    return new AttributionTracker();
  }

  public static Factory<AttributionTracker> create() {
    return INSTANCE;
  }
}
