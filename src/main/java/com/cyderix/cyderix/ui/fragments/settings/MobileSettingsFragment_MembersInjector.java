/*
 * Assigns MobileSettingsFragment's two manager fields from Dagger providers, calling get() on each
 * provider once per injectMembers call. create is a static factory that does the same as the
 * constructor.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MobileSettingsFragment_MembersInjector implements MembersInjector<MobileSettingsFragment> {
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<AccountSettingsManager> settingsManagerProvider;

  public MobileSettingsFragment_MembersInjector(
      Provider<SessionManager> userManagerProvider,
      Provider<AccountSettingsManager> settingsManagerProvider) {  
      // These checks run only when assertions are enabled; otherwise a null provider is stored and
      // throws a NullPointerException when injectMembers calls it.
      assert userManagerProvider != null;
      this.userManagerProvider = userManagerProvider;
      assert settingsManagerProvider != null;
      this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<MobileSettingsFragment> create(
      Provider<SessionManager> userManagerProvider, 
      Provider<AccountSettingsManager> settingsManagerProvider) {  
      return new MobileSettingsFragment_MembersInjector(userManagerProvider, settingsManagerProvider);
  }

  @Override
  public void injectMembers(MobileSettingsFragment instance) {  
    // A null fragment is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fills the fields the fragment reads right after its inject call in onCreateView.
    instance.userManager = userManagerProvider.get();
    instance.settingsManager = settingsManagerProvider.get();
  }
}
