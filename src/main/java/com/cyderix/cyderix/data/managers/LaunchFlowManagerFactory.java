/*
 * Supplies LaunchFlowManager for Dagger through one shared factory whose get and newInstance each
 * build a new manager with no arguments.
 */
package com.cyderix.cyderix.data.managers;

import dagger.internal.Factory;

public final  class LaunchFlowManagerFactory implements Factory  {
  private static final LaunchFlowManagerFactory INSTANCE = new LaunchFlowManagerFactory();

  @Override
  public Object get() {
    return newInstance();
  }

  public LaunchFlowManager newInstance() {
    return new LaunchFlowManager();
  }

  public static Factory<LaunchFlowManager> create() {
    return INSTANCE;
  }
}
