/*
 * Supplies ReactiveAPIManager instances to Dagger through one shared, stateless factory.
 */
package com.cyderix.cyderix.network;

import dagger.internal.Factory;

public final class ReactiveAPIManager_Factory implements Factory<ReactiveAPIManager> {
  private static final ReactiveAPIManager_Factory INSTANCE = new ReactiveAPIManager_Factory();

  @Override
  public ReactiveAPIManager get() {
    // Builds a fresh manager on every call; nothing is cached.
    return new ReactiveAPIManager();
  }

  public static Factory<ReactiveAPIManager> create() {
    return INSTANCE;
  }
}
