/*
 * Dagger factory that builds a new CarouselManager on each get call, reading the session and API
 * managers from their providers at that moment rather than at construction. create is the static
 * entry point that wraps the two providers.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CarouselManager_Factory implements Factory<CarouselManager> {
  private final Provider<SessionManager> dataManagerProvider;

  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public CarouselManager_Factory(
      Provider<SessionManager> dataManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider) {
    // These null checks are Java asserts, so they run only when assertions are enabled.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  @Override
  public CarouselManager get() {
    return new CarouselManager(dataManagerProvider.get(), apiManagerProvider.get());
  }

  public static Factory<CarouselManager> create(
      Provider<SessionManager> dataManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider) {
    return new CarouselManager_Factory(dataManagerProvider, apiManagerProvider);
  }
}
