/*
 * Dagger members injector that fills the three package-level fields of ProfileWizardEmailFragment
 * from providers. create builds one from the three providers, and each injectMembers call takes a
 * fresh get() from every provider, so whether instances are shared depends on how the providers
 * are scoped.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileWizardEmailFragmentInjector implements MembersInjector<ProfileWizardEmailFragment> {
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<AccountSettingsManager> emailManagerProvider;
  private final Provider<SessionManager.PingHolder> callbackProvider;

  public ProfileWizardEmailFragmentInjector(
      Provider<SessionManager> userManagerProvider,
      Provider<AccountSettingsManager> emailManagerProvider,
      Provider<SessionManager.PingHolder> callbackProvider) {  
    // These null checks run only when assertions are enabled in the VM; otherwise a null provider
    // fails later, in injectMembers.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert emailManagerProvider != null;
    this.emailManagerProvider = emailManagerProvider;
    assert callbackProvider != null;
    this.callbackProvider = callbackProvider;
  }

  public static MembersInjector<ProfileWizardEmailFragment> create(
      Provider<SessionManager> userManagerProvider,
      Provider<AccountSettingsManager> emailManagerProvider,
      Provider<SessionManager.PingHolder> callbackProvider) {  
     return new ProfileWizardEmailFragmentInjector(userManagerProvider, emailManagerProvider, callbackProvider);
  }

  @Override
  public void injectMembers(ProfileWizardEmailFragment instance) {
    // Fails fast with a message on a null fragment instead of a bare dereference.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = userManagerProvider.get();
    instance.emailManager = emailManagerProvider.get();
    instance.userManagerCallback = callbackProvider.get();
  }
}
