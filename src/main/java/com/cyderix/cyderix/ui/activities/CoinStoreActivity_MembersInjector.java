/*
 * Fills a CoinStoreActivity's five injected fields from five providers. The providers are given
 * once, through create or the constructor. Each injectMembers call then asks every provider for a
 * value and writes it into the activity field of matching name. Whether activities share an
 * instance depends on what each provider returns from get().
 */
package com.cyderix.cyderix.ui.activities;

import com.cyderix.cyderix.data.managers.CoinStoreManager;
import com.cyderix.cyderix.data.managers.InvisibilityManager;
import com.cyderix.cyderix.data.managers.PaymentMethodManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SessionManager.PingHolder;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CoinStoreActivity_MembersInjector implements MembersInjector<CoinStoreActivity> {
  /**
   * Provider names do not match the types they supply; this one gives a SessionManager.
   * injectMembers pairs each provider with a field by name, so this one fills userManager.
   */
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<CoinStoreManager> dataManagerProvider;
  private final Provider<PaymentMethodManager> productManagerProvider;
  private final Provider<PingHolder> purchaseFlowProvider;
  private final Provider<InvisibilityManager> walletManagerProvider;

  public CoinStoreActivity_MembersInjector(
      Provider<SessionManager> userManagerProvider,
      Provider<CoinStoreManager> dataManagerProvider,
      Provider<PaymentMethodManager> productManagerProvider,
      Provider<PingHolder> purchaseFlowProvider,
      Provider<InvisibilityManager> walletManagerProvider) {  
      // These asserts run only when assertions are enabled. Otherwise a null provider is stored
      // and fails with a NullPointerException at its get() in injectMembers.
      assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
      assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
      assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
      assert purchaseFlowProvider != null;
    this.purchaseFlowProvider = purchaseFlowProvider;
      assert walletManagerProvider != null;
    this.walletManagerProvider = walletManagerProvider;
  }

  public static MembersInjector<CoinStoreActivity> create(
      Provider<SessionManager> userManagerProvider,
      Provider<CoinStoreManager> dataManagerProvider,
      Provider<PaymentMethodManager> productManagerProvider,
      Provider<PingHolder> purchaseFlowProvider,
      Provider<InvisibilityManager> walletManagerProvider) {  
      return new CoinStoreActivity_MembersInjector(userManagerProvider, dataManagerProvider, productManagerProvider, purchaseFlowProvider, walletManagerProvider);
  }

  @Override
  public void injectMembers(CoinStoreActivity instance) {
    // A null activity is refused with this message before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, with one get() per field per call. If a provider throws, the
    // fields after it stay as they were.
    instance.userManager = userManagerProvider.get();
    instance.dataManager = dataManagerProvider.get();
    instance.productManager = productManagerProvider.get();
    instance.purchaseFlow = purchaseFlowProvider.get();
    instance.walletManager = walletManagerProvider.get();
  }
}
