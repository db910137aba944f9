/*
 * Dagger members injector for SearchResultsFragment that fills three fields: dataManager from a
 * SessionManager provider, criteriaRepo from a SearchResultsPager provider and onlineRepo from a
 * PhotoManager provider. injectMembers uses the providers captured by the constructor, in that
 * order. Each of the three static inject methods sets one field from a provider the caller hands
 * in and does not check the fragment for null.
 */
package com.cyderix.cyderix.ui.fragments.search.filter;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoManager;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchResultsFragment_MembersInjector implements MembersInjector<SearchResultsFragment> {
  private final Provider<SessionManager> dataManagerProvider;
  private final Provider<SearchResultsPager> criteriaRepoProvider;
  private final Provider<PhotoManager> onlineRepoProvider;

  /**
   * Each assert guards one provider only when assertions are enabled; create goes through this
   * constructor, so both ways of building the injector behave alike.
   */
  public SearchResultsFragment_MembersInjector(Provider<SessionManager> dataManagerProvider, Provider<SearchResultsPager> criteriaRepoProvider, Provider<PhotoManager> onlineRepoProvider) {
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert criteriaRepoProvider != null;
    this.criteriaRepoProvider = criteriaRepoProvider;
    assert onlineRepoProvider != null;
    this.onlineRepoProvider = onlineRepoProvider;
  }

  public static MembersInjector<SearchResultsFragment> create(Provider<SessionManager> dataManagerProvider, Provider<SearchResultsPager> criteriaRepoProvider, Provider<PhotoManager> onlineRepoProvider) {
    return new SearchResultsFragment_MembersInjector(dataManagerProvider, criteriaRepoProvider, onlineRepoProvider);
  }

  @Override
  public void injectMembers(SearchResultsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment order matches the field order, so a failing get() leaves the fields after it
    // untouched.
    instance.dataManager = dataManagerProvider.get();
    instance.criteriaRepo = criteriaRepoProvider.get();
    instance.onlineRepo = onlineRepoProvider.get();
  }

  public static void injectDataManager(SearchResultsFragment instance, Provider<SessionManager> dataManagerProvider) {
    instance.dataManager = dataManagerProvider.get();
  }

  public static void injectCriteriaRepo(SearchResultsFragment instance, Provider<SearchResultsPager> criteriaRepoProvider) {
    instance.criteriaRepo = criteriaRepoProvider.get();
  }

  public static void injectOnlineRepo(SearchResultsFragment instance, Provider<PhotoManager> onlineRepoProvider) {
    instance.onlineRepo = onlineRepoProvider.get();
  }
}
