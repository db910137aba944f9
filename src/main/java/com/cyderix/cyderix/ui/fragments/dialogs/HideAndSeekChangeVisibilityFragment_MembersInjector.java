/*
 * Sets the session and analytics fields of a HideAndSeekChangeVisibilityFragment, both at once
 * through injectMembers or one at a time through the static setters with providers the caller
 * passes.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.managers.SessionManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class HideAndSeekChangeVisibilityFragment_MembersInjector implements MembersInjector<HideAndSeekChangeVisibilityFragment> {
  private final Provider<SessionManager> sessionProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;

  public HideAndSeekChangeVisibilityFragment_MembersInjector(Provider<SessionManager> sessionProvider, Provider<AnalyticsTracker> analyticsProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at its first get.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<HideAndSeekChangeVisibilityFragment> create(Provider<SessionManager> sessionProvider, Provider<AnalyticsTracker> analyticsProvider) {
    return new HideAndSeekChangeVisibilityFragment_MembersInjector(sessionProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(HideAndSeekChangeVisibilityFragment instance) {
    // A null fragment throws before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // session is set before analytics, so if the session provider throws, analytics stays unset.
    instance.session = sessionProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * No null check on the fragment: get runs first, then a null instance throws
   * NullPointerException on the write.
   */
  public static void injectSession(HideAndSeekChangeVisibilityFragment instance, Provider<SessionManager> sessionProvider) {
    instance.session = sessionProvider.get();
  }

  public static void injectAnalytics(HideAndSeekChangeVisibilityFragment instance, Provider<AnalyticsTracker> analyticsProvider) {
    instance.analytics = analyticsProvider.get();
  }
}
