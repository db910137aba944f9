/*
 * Dagger members injector that fills a NotificationsFragment's session field from a SessionManager
 * provider and its analytics field from an AnalyticsTracker provider, each time injectMembers is
 * called on a non-null fragment.
 */
package com.cyderix.cyderix.ui.fragments.notifications;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsFragment_MembersInjector implements MembersInjector<NotificationsFragment> {
  /**
   * userManagerProvider supplies the SessionManager written to session; apiProvider supplies the
   * AnalyticsTracker written to analytics.
   */
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<AnalyticsTracker> apiProvider;

  public NotificationsFragment_MembersInjector(Provider<SessionManager> userManagerProvider, Provider<AnalyticsTracker> apiProvider) {  
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<NotificationsFragment> create(Provider<SessionManager> userManagerProvider, Provider<AnalyticsTracker> apiProvider) {
    return new NotificationsFragment_MembersInjector(userManagerProvider, apiProvider);
  }

  @Override
  public void injectMembers(NotificationsFragment instance) {
    // A null fragment is rejected before any provider is asked, so no get() call happens for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = userManagerProvider.get();
    instance.analytics = apiProvider.get();
  }

}
