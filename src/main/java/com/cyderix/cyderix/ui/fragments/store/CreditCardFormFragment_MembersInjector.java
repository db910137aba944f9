/*
 * Injects a CreditCardFormFragment with a SessionManager in session and a ViewModelFactory in
 * viewModelFactory. The two providers, held in dataManagerProvider and uiHelperProvider, are
 * stored at construction, and injectMembers reads one value from each per call.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings("all")
public final class CreditCardFormFragment_MembersInjector implements MembersInjector<CreditCardFormFragment> {
  private final Provider<SessionManager> dataManagerProvider;

  private final Provider<ViewModelFactory> uiHelperProvider;

  public CreditCardFormFragment_MembersInjector(Provider<SessionManager> dataManagerProvider, Provider<ViewModelFactory> uiHelperProvider) {  
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert uiHelperProvider != null;
    this.uiHelperProvider = uiHelperProvider;
  }

  @Override
  public void injectMembers(CreditCardFormFragment instance) {  
    // Null is rejected first, so neither provider is called for a null fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = dataManagerProvider.get();
    // viewModelFactory is written after session, so a failure in the first get() leaves
    // viewModelFactory unset.
    instance.viewModelFactory = uiHelperProvider.get();
  }

  public static MembersInjector<CreditCardFormFragment> create(Provider<SessionManager> dataManagerProvider, Provider<ViewModelFactory> uiHelperProvider) {  
    return new CreditCardFormFragment_MembersInjector(dataManagerProvider, uiHelperProvider);
  }
}
