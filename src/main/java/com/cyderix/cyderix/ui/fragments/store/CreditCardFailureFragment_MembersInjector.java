/*
 * Fills CreditCardFailureFragment's paymentManager from a Provider of CoinStoreManager. create
 * wraps the provider, and injectMembers sets the field on each call and rejects a null fragment
 * with a NullPointerException.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.data.managers.CoinStoreManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CreditCardFailureFragment_MembersInjector implements MembersInjector<CreditCardFailureFragment> {
  private final Provider<CoinStoreManager> managerProvider;

  public CreditCardFailureFragment_MembersInjector(Provider<CoinStoreManager> managerProvider) {  
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<CreditCardFailureFragment> create(Provider<CoinStoreManager> managerProvider) {  
    return new CreditCardFailureFragment_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(CreditCardFailureFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection; the provider decides whether it returns a shared or a
    // new manager.
    instance.paymentManager = managerProvider.get();
  }
}
