/*
 * Dagger members injector for SearchResultsFragment that holds one provider per injected field. On
 * each injectFields call it writes each provider's result into dataManager, criteriaRepo and
 * onlineRepo. create wraps the constructor. injectMembers casts its untyped argument, so passing
 * any other type throws ClassCastException.
 */
package com.cyderix.cyderix.ui.fragments.search.filter;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoManager;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchResultsFragmentInjector implements
    MembersInjector {
  private final Provider<SessionManager> dataManagerProvider;
  private final Provider<SearchResultsPager> criteriaRepoProvider;
  private final Provider<PhotoManager> onlineRepoProvider;

  @Override public void injectMembers(Object instance) {
    injectFields((SearchResultsFragment) instance);
  }

  public SearchResultsFragmentInjector(Provider<SessionManager> dataManagerProvider,
      Provider<SearchResultsPager> criteriaRepoProvider, Provider<PhotoManager> onlineRepoProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider shows up
    // as a NullPointerException in injectFields.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert criteriaRepoProvider != null;
    this.criteriaRepoProvider = criteriaRepoProvider;
    assert onlineRepoProvider != null;
    this.onlineRepoProvider = onlineRepoProvider;
  }

  public static MembersInjector<SearchResultsFragment> create(
      Provider<SessionManager> dataManagerProvider, Provider<SearchResultsPager> criteriaRepoProvider,
      Provider<PhotoManager> onlineRepoProvider) {
    return new SearchResultsFragmentInjector(
        dataManagerProvider, criteriaRepoProvider, onlineRepoProvider);
  }

  public void injectFields(SearchResultsFragment instance) {
    // A null fragment is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The three fields are package-private on the fragment, so this injector must sit in the same
    // package to write them.
    instance.dataManager = dataManagerProvider.get();
    instance.criteriaRepo = criteriaRepoProvider.get();
    instance.onlineRepo = onlineRepoProvider.get();
  }
}
