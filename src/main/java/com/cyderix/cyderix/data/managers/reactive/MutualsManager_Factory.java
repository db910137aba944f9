/*
 * Builds MutualsManager instances. get() asks the ReactiveAPIManager provider and then the
 * UserCache provider, constructs the manager with both, and hands it to the members injector
 * before returning it. Each call yields a new manager; whether the API manager and cache are
 * shared across managers depends on how their providers are bound.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class MutualsManager_Factory implements Factory<MutualsManager> {
  /**
   * Injects the manager's fields after construction rather than supplying a constructor argument.
   */
  private final MembersInjector<MutualsManager> loaderProvider;

  private final Provider<ReactiveAPIManager> apiManagerProvider;

  private final Provider<UserCache> connectionRepositoryProvider;

  public MutualsManager_Factory(
      MembersInjector<MutualsManager> loaderProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<UserCache> connectionRepositoryProvider) {
    // Checked only when assertions are enabled.
    assert loaderProvider != null;
    this.loaderProvider = loaderProvider;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
    assert connectionRepositoryProvider != null;
    this.connectionRepositoryProvider = connectionRepositoryProvider;
  }

  @Override
  public MutualsManager get() {
    return MembersInjectors.injectMembers(
        loaderProvider,
        new MutualsManager(apiManagerProvider.get(), connectionRepositoryProvider.get()));
  }

  public static Factory<MutualsManager> create(
      MembersInjector<MutualsManager> loaderProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<UserCache> connectionRepositoryProvider) {
    return new MutualsManager_Factory(loaderProvider, apiManagerProvider, connectionRepositoryProvider);
  }
}
