/*
 * Dagger members injector for PasswordSettingsFragment that keeps a PingHolder provider and an
 * AccountSettingsManager provider. On each injectFields call it assigns their results to the
 * fragment's accountManager and passwordManager fields. injectMembers casts its untyped argument,
 * so passing any other type throws ClassCastException.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PasswordSettingsFragmentInjector implements
    MembersInjector {
  private final Provider<SessionManager.PingHolder> accountProvider;
  private final Provider<AccountSettingsManager> passwordManagerProvider;

  @Override public void injectMembers(Object instance) {
    injectFields((PasswordSettingsFragment) instance);
  }

  public PasswordSettingsFragmentInjector(Provider<SessionManager.PingHolder> accountProvider,
      Provider<AccountSettingsManager> passwordManagerProvider) {
    // The asserts run only when Java assertions are enabled.
    assert accountProvider != null;
    this.accountProvider = accountProvider;
    assert passwordManagerProvider != null;
    this.passwordManagerProvider = passwordManagerProvider;
  }

  public static MembersInjector<PasswordSettingsFragment> create(
      Provider<SessionManager.PingHolder> accountProvider, Provider<AccountSettingsManager> passwordManagerProvider) {
    return new PasswordSettingsFragmentInjector(accountProvider, passwordManagerProvider);
  }

  public void injectFields(PasswordSettingsFragment instance) {
    // A null fragment is rejected before either provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.accountManager = accountProvider.get();
    instance.passwordManager = passwordManagerProvider.get();
  }
}
