/*
 * Dagger factory that creates a new InboxManager on each get call, taking the API manager from its
 * provider at that moment; create wraps the provider.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InboxManager_Factory implements Factory<InboxManager> {
  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public InboxManager_Factory(Provider<ReactiveAPIManager> apiManagerProvider) {
    // As a Java assert, this check runs only when assertions are enabled.
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  @Override
  public InboxManager get() {
    return new InboxManager(apiManagerProvider.get());
  }

  public static Factory<InboxManager> create(Provider<ReactiveAPIManager> apiManagerProvider) {
    return new InboxManager_Factory(apiManagerProvider);
  }
}
