/*
 * Injects two dependencies into a PasswordSettingsFragment: a SessionManager.PingHolder into
 * accountManager and an AccountSettingsManager into passwordManager. Both providers are fixed at
 * construction, and injectMembers fills both fields in one call. injectAccountManager and
 * injectPasswordManager each set one field from a provider the caller supplies.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PasswordSettingsFragment_MembersInjector implements MembersInjector<PasswordSettingsFragment> {
  private final Provider<SessionManager.PingHolder> accountManagerProvider;
  private final Provider<AccountSettingsManager> passwordManagerProvider;

  public PasswordSettingsFragment_MembersInjector(Provider<SessionManager.PingHolder> accountManagerProvider, Provider<AccountSettingsManager> passwordManagerProvider) {
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert passwordManagerProvider != null;
    this.passwordManagerProvider = passwordManagerProvider;
  }

  public static MembersInjector<PasswordSettingsFragment> create(Provider<SessionManager.PingHolder> accountManagerProvider, Provider<AccountSettingsManager> passwordManagerProvider) {
    return new PasswordSettingsFragment_MembersInjector(accountManagerProvider, passwordManagerProvider);
  }

  @Override
  public void injectMembers(PasswordSettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // accountManagerProvider is queried before passwordManagerProvider. If the first get() throws,
    // passwordManager is left unset.
    instance.accountManager = accountManagerProvider.get();
    instance.passwordManager = passwordManagerProvider.get();
  }

  /**
   * The static setters skip the null check that injectMembers makes. A null instance therefore
   * fails only at the field write, after get() has already run.
   */
  public static void injectAccountManager(PasswordSettingsFragment instance, Provider<SessionManager.PingHolder> accountManagerProvider) {
    instance.accountManager = accountManagerProvider.get();
  }

  public static void injectPasswordManager(PasswordSettingsFragment instance, Provider<AccountSettingsManager> passwordManagerProvider) {
    instance.passwordManager = passwordManagerProvider.get();
  }
}
