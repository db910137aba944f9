/*
 * Fills SearchEditFragment's session and analytics fields from two providers. injectMembers throws
 * NullPointerException for a null fragment, and otherwise calls get() on each provider every time
 * it is invoked. The provider bindings therefore decide whether the same session and tracker
 * objects are reused.
 */
package com.cyderix.cyderix.ui.fragments.search.tabs;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchEditFragment_MembersInjector implements MembersInjector<SearchEditFragment> {
  private final Provider<SessionManager> sessionProvider;
  private final Provider<AnalyticsTracker> trackerProvider;

  public SearchEditFragment_MembersInjector(
      Provider<SessionManager> sessionProvider, Provider<AnalyticsTracker> trackerProvider) {      assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
      assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<SearchEditFragment> create(
      Provider<SessionManager> sessionProvider, Provider<AnalyticsTracker> trackerProvider) {
    return new SearchEditFragment_MembersInjector(sessionProvider, trackerProvider);
  }
@Override


  public void injectMembers(SearchEditFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The target fields must stay non-private and keep these names for these assignments to
    // compile.
    instance.session = sessionProvider.get();
    instance.analytics = trackerProvider.get();
      }


}
