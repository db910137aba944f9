/*
 * Dagger members injector for PhotoGalleryFragment that sets its analytics and session fields.
 * injectMembers fills both from the providers held since construction. injectAnalytics and
 * injectSession each set a single field from a provider the caller supplies, and neither checks
 * the instance for null.
 */
package com.cyderix.cyderix.ui.fragments.profile;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhotoGalleryFragment_MembersInjector implements MembersInjector<PhotoGalleryFragment> {
  private final Provider<AnalyticsTracker> analyticsProvider;
  private final Provider<SessionManager> sessionProvider;

  public PhotoGalleryFragment_MembersInjector(Provider<AnalyticsTracker> analyticsProvider, Provider<SessionManager> sessionProvider) {
    // Arguments come analytics first, then session, and create forwards them in that same order;
    // because the two types differ, a call site that swaps them does not compile.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<PhotoGalleryFragment> create(Provider<AnalyticsTracker> analyticsProvider, Provider<SessionManager> sessionProvider) {
    return new PhotoGalleryFragment_MembersInjector(analyticsProvider, sessionProvider);
  }

  @Override
  public void injectMembers(PhotoGalleryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
    instance.session = sessionProvider.get();
  }

  public static void injectAnalytics(PhotoGalleryFragment instance, Provider<AnalyticsTracker> analyticsProvider) {
    instance.analytics = analyticsProvider.get();
  }

  public static void injectSession(PhotoGalleryFragment instance, Provider<SessionManager> sessionProvider) {
    instance.session = sessionProvider.get();
  }
}
