/*
 * Builds a new ReactivePaymentManager on every get() from the single ReactiveAPIManager its
 * provider returns. No members injection follows, so construction is the whole setup.
 * StorePurchaseManager_Factory takes this type as its first dependency.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReactivePaymentManager_Factory implements Factory<ReactivePaymentManager> {
  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public ReactivePaymentManager_Factory(Provider<ReactiveAPIManager> apiManagerProvider) {
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  @Override
  public ReactivePaymentManager get() {
    return new ReactivePaymentManager(apiManagerProvider.get());
  }

  public static Factory<ReactivePaymentManager> create(
      Provider<ReactiveAPIManager> apiManagerProvider) {
    return new ReactivePaymentManager_Factory(apiManagerProvider);
  }
}
