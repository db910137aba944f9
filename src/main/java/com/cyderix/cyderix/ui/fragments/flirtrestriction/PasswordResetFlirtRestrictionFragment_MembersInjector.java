/*
 * A Dagger members injector that sets the fragment's passwordManager field. It calls the
 * provider's get once for each injectMembers call.
 */
package com.cyderix.cyderix.ui.fragments.flirtrestriction;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordResetFlirtRestrictionFragment_MembersInjector
    implements MembersInjector<PasswordResetFlirtRestrictionFragment> {
  private final Provider<AccountSettingsManager> passwordManagerProvider;

  public PasswordResetFlirtRestrictionFragment_MembersInjector(
      Provider<AccountSettingsManager> passwordManagerProvider) {
    // The assert is checked only when Java assertions are enabled. Otherwise a null provider is
    // accepted here and first fails in injectMembers.
    assert passwordManagerProvider != null;
    this.passwordManagerProvider = passwordManagerProvider;
  }

  public static MembersInjector<PasswordResetFlirtRestrictionFragment> create(
      Provider<AccountSettingsManager> passwordManagerProvider) {
    return new PasswordResetFlirtRestrictionFragment_MembersInjector(passwordManagerProvider);
  }

  @Override
  public void injectMembers(PasswordResetFlirtRestrictionFragment instance) {
    // A null fragment is rejected with an explicit NullPointerException before the provider is
    // asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.passwordManager = passwordManagerProvider.get();
  }
}
