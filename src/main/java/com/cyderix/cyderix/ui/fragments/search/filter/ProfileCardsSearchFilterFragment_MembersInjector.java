/*
 * Dagger members injector that sets mSession on a ProfileCardsSearchFilterFragment from a
 * SessionManager provider. It does this either through injectMembers with the stored provider or
 * through the static injectMSession with a provider the caller passes.
 */
package com.cyderix.cyderix.ui.fragments.search.filter;

import com.cyderix.cyderix.data.managers.SessionManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileCardsSearchFilterFragment_MembersInjector implements MembersInjector<ProfileCardsSearchFilterFragment> {
  private final Provider<SessionManager> sessionProvider;

  public ProfileCardsSearchFilterFragment_MembersInjector(Provider<SessionManager> sessionProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<ProfileCardsSearchFilterFragment> create(Provider<SessionManager> sessionProvider) {
    return new ProfileCardsSearchFilterFragment_MembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(ProfileCardsSearchFilterFragment instance) {
    // Rejecting null here means the stored provider's get() runs only for a real fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSession = sessionProvider.get();
  }

  /**
   * Skips the null check that injectMembers performs.
   */
  public static void injectMSession(ProfileCardsSearchFilterFragment instance, Provider<SessionManager> sessionProvider) {
    instance.mSession = sessionProvider.get();
  }
}
