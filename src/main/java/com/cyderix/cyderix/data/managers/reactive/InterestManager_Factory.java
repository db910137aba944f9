/*
 * Dagger factory that builds a new InterestManager on each get call, passing it whatever
 * ReactiveAPIManager its provider supplies at that moment; create is the static way to wrap a
 * provider.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InterestManager_Factory implements Factory<InterestManager> {
  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public InterestManager_Factory(Provider<ReactiveAPIManager> apiManagerProvider) {
    // This null check only runs when Java assertions are enabled.
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  @Override
  public InterestManager get() {
    return new InterestManager(apiManagerProvider.get());
  }

  public static Factory<InterestManager> create(Provider<ReactiveAPIManager> apiManagerProvider) {
    return new InterestManager_Factory(apiManagerProvider);
  }
}
