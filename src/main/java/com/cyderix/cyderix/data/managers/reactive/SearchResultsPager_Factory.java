/*
 * Builds SearchResultsPager instances for Dagger. get() pulls a SessionManager, ReactiveAPIManager
 * and SearchCriteriaManager from their providers, constructs the pager with them, and then runs
 * the members injector on it. Each get() call creates a new pager, so one instance is shared only
 * if something outside this factory keeps it.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.managers.SearchCriteriaManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SearchResultsPager_Factory
    implements Factory<SearchResultsPager> {
  private final MembersInjector<SearchResultsPager> pagerProvider;
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<ReactiveAPIManager> apiManagerProvider;
  private final Provider<SearchCriteriaManager> criteriaManagerProvider;

  public SearchResultsPager_Factory(MembersInjector<SearchResultsPager> pagerProvider,
      Provider<SessionManager> userManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<SearchCriteriaManager> criteriaManagerProvider) {
    // The asserts reject null providers only when Java assertions are enabled; otherwise a null
    // provider surfaces later as a NullPointerException in get().
    assert pagerProvider != null;
    this.pagerProvider = pagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
    assert criteriaManagerProvider != null;
    this.criteriaManagerProvider = criteriaManagerProvider;
  }

  @Override
  public SearchResultsPager get() {
    // Constructor injection happens first and members injection second, so injected fields are set
    // on a pager that is already constructed.
    return dagger.internal.MembersInjectors.injectMembers(pagerProvider, new SearchResultsPager(userManagerProvider.get(), apiManagerProvider.get(), criteriaManagerProvider.get()));
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static Factory<SearchResultsPager> create(MembersInjector<SearchResultsPager> pagerProvider,
      Provider<SessionManager> userManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<SearchCriteriaManager> criteriaManagerProvider) {
    return new SearchResultsPager_Factory(pagerProvider, userManagerProvider, apiManagerProvider, criteriaManagerProvider);
  }
}
