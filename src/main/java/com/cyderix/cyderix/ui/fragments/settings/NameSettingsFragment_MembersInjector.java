/*
 * Writes a SessionManager from userManagerProvider into the mSession field of each
 * NameSettingsFragment passed to injectMembers. The constructor and create only store the
 * provider.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NameSettingsFragment_MembersInjector implements MembersInjector<NameSettingsFragment> {
  private final Provider<SessionManager> userManagerProvider;

  public NameSettingsFragment_MembersInjector(
      Provider<SessionManager> userManagerProvider) {  
      assert userManagerProvider != null;
      this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<NameSettingsFragment> create(
      Provider<SessionManager> userManagerProvider) {  
      return new NameSettingsFragment_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(NameSettingsFragment instance) {  
    // The null check comes first, so a null fragment throws NullPointerException and the provider
    // is not called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSession = userManagerProvider.get();
  }
}
