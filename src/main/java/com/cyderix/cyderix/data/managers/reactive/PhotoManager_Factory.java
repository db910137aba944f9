/*
 * Builds PhotoManager instances from a SessionManager, a ReactiveAPIManager and a
 * SearchCriteriaManager, asked for in that order on each get(). It then runs the members injector
 * on the new manager so its injected fields are set before it is returned.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.managers.SearchCriteriaManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PhotoManager_Factory implements Factory<PhotoManager> {
  private final MembersInjector<PhotoManager> loaderProvider;

  private final Provider<SessionManager> dataManagerProvider;

  private final Provider<ReactiveAPIManager> apiManagerProvider;

  /**
   * Supplies the SearchCriteriaManager passed as the constructor's third argument.
   */
  private final Provider<SearchCriteriaManager> sessionManagerProvider;

  public PhotoManager_Factory(
      MembersInjector<PhotoManager> loaderProvider,
      Provider<SessionManager> dataManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<SearchCriteriaManager> sessionManagerProvider) {
    // The null checks run only when assertions are enabled; otherwise a missing provider shows up
    // later as a NullPointerException inside get().
    assert loaderProvider != null;
    this.loaderProvider = loaderProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public PhotoManager get() {
    return MembersInjectors.injectMembers(
        loaderProvider,
        new PhotoManager(
            dataManagerProvider.get(), apiManagerProvider.get(), sessionManagerProvider.get()));
  }

  /**
   * Returns a new factory on each call; the providers are kept as given and only asked for values
   * when get() runs.
   */
  public static Factory<PhotoManager> create(
      MembersInjector<PhotoManager> loaderProvider,
      Provider<SessionManager> dataManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<SearchCriteriaManager> sessionManagerProvider) {
    return new PhotoManager_Factory(
        loaderProvider, dataManagerProvider, apiManagerProvider, sessionManagerProvider);
  }
}
