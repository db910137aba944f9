/*
 * Sets the two injected fields of TermsOfServiceFragment from Dagger providers. The constructor
 * keeps the providers. injectMembers throws NullPointerException for a null fragment, and
 * otherwise writes the fields directly, so their names and access must match that class.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TermsOfServiceFragment_MembersInjector implements MembersInjector<TermsOfServiceFragment> {
  private final Provider<SessionManager.PingHolder> accountProvider;
  private final Provider<AccountSettingsManager> termsManagerProvider;

  public TermsOfServiceFragment_MembersInjector(
      Provider<SessionManager.PingHolder> accountProvider,
      Provider<AccountSettingsManager> termsManagerProvider) {      assert accountProvider != null;
    this.accountProvider = accountProvider;
      assert termsManagerProvider != null;
    this.termsManagerProvider = termsManagerProvider;
  }

  public static MembersInjector<TermsOfServiceFragment> create(
      Provider<SessionManager.PingHolder> accountProvider,
      Provider<AccountSettingsManager> termsManagerProvider) {
    return new TermsOfServiceFragment_MembersInjector(accountProvider, termsManagerProvider);
  }
@Override


  public void injectMembers(TermsOfServiceFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each call, so its binding decides whether the same instances
    // are shared.
    instance.accountProvider = accountProvider.get();
    instance.termsManager = termsManagerProvider.get();
      }


}
