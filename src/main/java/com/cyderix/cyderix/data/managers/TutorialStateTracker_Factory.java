/*
 * Supplies TutorialStateTracker objects, which need no dependencies. create() always returns the
 * one shared, stateless factory, and each get() builds a new tracker.
 */
package com.cyderix.cyderix.data.managers;

import dagger.internal.Factory;

public final  class TutorialStateTracker_Factory implements Factory  {
  private static final TutorialStateTracker_Factory INSTANCE = new TutorialStateTracker_Factory();

  @Override
  public Object get() {
    return newInstance();
  }

  public TutorialStateTracker newInstance() {
    return new TutorialStateTracker();
  }

  public static Factory<TutorialStateTracker> create() {
    return INSTANCE;
  }
}
