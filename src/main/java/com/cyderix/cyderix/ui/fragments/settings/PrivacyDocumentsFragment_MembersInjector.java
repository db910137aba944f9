/*
 * Assigns a SessionManager to the session field of a PrivacyDocumentsFragment in one of two ways.
 * injectMembers uses the provider held since construction; the static injectSession uses a
 * provider passed in for that call.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.SessionManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PrivacyDocumentsFragment_MembersInjector implements MembersInjector<PrivacyDocumentsFragment> {
  private final Provider<SessionManager> sessionProvider;

  public PrivacyDocumentsFragment_MembersInjector(Provider<SessionManager> sessionProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<PrivacyDocumentsFragment> create(Provider<SessionManager> sessionProvider) {
    return new PrivacyDocumentsFragment_MembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(PrivacyDocumentsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = sessionProvider.get();
  }

  /**
   * There is no null guard here, unlike injectMembers. A null instance still triggers
   * sessionProvider.get() before the NullPointerException.
   */
  public static void injectSession(PrivacyDocumentsFragment instance, Provider<SessionManager> sessionProvider) {
    instance.session = sessionProvider.get();
  }
}
