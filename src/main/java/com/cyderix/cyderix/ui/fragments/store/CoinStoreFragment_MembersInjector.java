/*
 * Sets the dataManager field of a CoinStoreFragment to a CoinStoreManager from the provider stored
 * by the constructor or create. injectMembers does this once per call.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.data.managers.CoinStoreManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CoinStoreFragment_MembersInjector implements MembersInjector<CoinStoreFragment> {
  private final Provider<CoinStoreManager> dataManagerProvider;

  public CoinStoreFragment_MembersInjector(Provider<CoinStoreManager> dataManagerProvider) {
    // This assert is checked only when assertions are enabled.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public void injectMembers(CoinStoreFragment instance) {
    // A null fragment throws NullPointerException before dataManagerProvider.get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = dataManagerProvider.get();
  }

  public static MembersInjector<CoinStoreFragment> create(
      Provider<CoinStoreManager> dataManagerProvider) {
    return new CoinStoreFragment_MembersInjector(dataManagerProvider);
  }
}
