/*
 * Gives a CreditCardFormTarget a SessionManager in mSession and a ViewModelFactory in
 * viewModelFactory, both taken from providers kept since construction. injectMembers checks for
 * null and then assigns the two fields in that order.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings("all")
public final class CreditCardFormTarget_MembersInjector implements MembersInjector<CreditCardFormTarget> {
  private final Provider<SessionManager> dataManagerProvider;

  private final Provider<ViewModelFactory> uiHelperProvider;

  public CreditCardFormTarget_MembersInjector(Provider<SessionManager> dataManagerProvider, Provider<ViewModelFactory> uiHelperProvider) {  
    // These asserts guard each provider only when assertions are enabled. Otherwise a null
    // provider shows up at its first get().
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert uiHelperProvider != null;
    this.uiHelperProvider = uiHelperProvider;
  }

  @Override
  public void injectMembers(CreditCardFormTarget instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSession = dataManagerProvider.get();
    // This line is reached only if the mSession provider returned without throwing.
    instance.viewModelFactory = uiHelperProvider.get();
  }

  public static MembersInjector<CreditCardFormTarget> create(Provider<SessionManager> dataManagerProvider, Provider<ViewModelFactory> uiHelperProvider) {  
    return new CreditCardFormTarget_MembersInjector(dataManagerProvider, uiHelperProvider);
  }
}
