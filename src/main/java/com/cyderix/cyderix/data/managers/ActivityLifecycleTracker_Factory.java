/*
 * Dagger factory whose get() builds a new ActivityLifecycleTracker on every call, while create()
 * always hands back one shared factory instance.
 */
package com.cyderix.cyderix.data.managers;

import dagger.internal.Factory;

public final class ActivityLifecycleTracker_Factory implements Factory {

  private static final ActivityLifecycleTracker_Factory INSTANCE = new ActivityLifecycleTracker_Factory();

  @Override
  public Object get() {
    return newInstance();
  }

  public ActivityLifecycleTracker newInstance() {
    return new ActivityLifecycleTracker();
  }

  public static Factory<ActivityLifecycleTracker> create() {
    return INSTANCE;
  }
}
