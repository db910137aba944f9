/*
 * Injects three dependencies into a ProfileWizardEmailFragment: a SessionManager into userManager,
 * an AccountSettingsManager into emailManager and a SessionManager.PingHolder into
 * userManagerCallback. The constructor or create stores the three providers, and injectMembers
 * fills all three fields in that fixed order. The three static inject methods each set one field
 * from a provider the caller passes.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileWizardEmailFragment_MembersInjector implements MembersInjector<ProfileWizardEmailFragment> {
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<AccountSettingsManager> emailManagerProvider;
  private final Provider<SessionManager.PingHolder> userManagerCallbackProvider;

  /**
   * Each assert checks one provider, and only when assertions are enabled. With them off, a null
   * provider is stored and shows up as a NullPointerException at its first get().
   */
  public ProfileWizardEmailFragment_MembersInjector(Provider<SessionManager> userManagerProvider, Provider<AccountSettingsManager> emailManagerProvider, Provider<SessionManager.PingHolder> userManagerCallbackProvider) {
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert emailManagerProvider != null;
    this.emailManagerProvider = emailManagerProvider;
    assert userManagerCallbackProvider != null;
    this.userManagerCallbackProvider = userManagerCallbackProvider;
  }

  public static MembersInjector<ProfileWizardEmailFragment> create(Provider<SessionManager> userManagerProvider, Provider<AccountSettingsManager> emailManagerProvider, Provider<SessionManager.PingHolder> userManagerCallbackProvider) {
    return new ProfileWizardEmailFragment_MembersInjector(userManagerProvider, emailManagerProvider, userManagerCallbackProvider);
  }

  @Override
  public void injectMembers(ProfileWizardEmailFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written one at a time. If a provider's get() throws, the fields before it are
    // already set and the fields after it keep their earlier values.
    instance.userManager = userManagerProvider.get();
    instance.emailManager = emailManagerProvider.get();
    instance.userManagerCallback = userManagerCallbackProvider.get();
  }

  /**
   * None of these static setters checks for a null instance. A null fragment still causes get() to
   * run before the field write throws NullPointerException.
   */
  public static void injectUserManager(ProfileWizardEmailFragment instance, Provider<SessionManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectEmailManager(ProfileWizardEmailFragment instance, Provider<AccountSettingsManager> emailManagerProvider) {
    instance.emailManager = emailManagerProvider.get();
  }

  public static void injectUserManagerCallback(ProfileWizardEmailFragment instance, Provider<SessionManager.PingHolder> userManagerCallbackProvider) {
    instance.userManagerCallback = userManagerCallbackProvider.get();
  }
}
