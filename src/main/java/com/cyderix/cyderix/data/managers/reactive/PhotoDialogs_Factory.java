/*
 * Dagger factory that creates a new PhotoDialogs on every get call, using the ReactiveAPIManager
 * its provider returns at that time; the static create wraps a provider in this factory.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PhotoDialogs_Factory implements Factory<PhotoDialogs> {
  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public PhotoDialogs_Factory(Provider<ReactiveAPIManager> apiManagerProvider) {
    // Only checked when Java assertions are enabled.
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  @Override
  public PhotoDialogs get() {
    return new PhotoDialogs(apiManagerProvider.get());
  }

  public static Factory<PhotoDialogs> create(Provider<ReactiveAPIManager> apiManagerProvider) {
    return new PhotoDialogs_Factory(apiManagerProvider);
  }
}
