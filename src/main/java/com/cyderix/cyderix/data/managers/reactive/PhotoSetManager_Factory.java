/*
 * Dagger factory that creates a new PhotoSetManager on each get call from whatever API manager its
 * provider returns at that moment; create wraps the provider.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PhotoSetManager_Factory implements Factory<PhotoSetManager> {
  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public PhotoSetManager_Factory(Provider<ReactiveAPIManager> apiManagerProvider) {
    // As a Java assert, this null check runs only when assertions are enabled.
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  @Override
  public PhotoSetManager get() {
    return new PhotoSetManager(apiManagerProvider.get());
  }

  public static Factory<PhotoSetManager> create(Provider<ReactiveAPIManager> apiManagerProvider) {
    return new PhotoSetManager_Factory(apiManagerProvider);
  }
}
