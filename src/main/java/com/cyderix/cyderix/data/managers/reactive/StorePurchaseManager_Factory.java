/*
 * Builds a new StorePurchaseManager on every get() from a ReactivePaymentManager and a
 * ReactiveAPIManager, asked for in that order. It has no members injector, so the constructor does
 * all the setup.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;

public final class StorePurchaseManager_Factory implements Factory<StorePurchaseManager> {
   /**
    * Supplies the ReactivePaymentManager given as the first constructor argument.
    */
   private final javax.inject.Provider<ReactivePaymentManager> purchaseListenerProvider;
   private final javax.inject.Provider<ReactiveAPIManager> apiProvider;

   public StorePurchaseManager_Factory(
      javax.inject.Provider<ReactivePaymentManager> purchaseListenerProvider,
      javax.inject.Provider<ReactiveAPIManager> apiProvider
   ) {
      // With assertions disabled a null provider passes here and fails on the first get().
      assert purchaseListenerProvider != null;
      this.purchaseListenerProvider = purchaseListenerProvider;
      assert apiProvider != null;
      this.apiProvider = apiProvider;
   }

   public StorePurchaseManager get() {
      return new StorePurchaseManager(
            purchaseListenerProvider.get(),
            apiProvider.get()
      );
   }

   public static Factory<StorePurchaseManager> create(
      javax.inject.Provider<ReactivePaymentManager> purchaseListenerProvider,
      javax.inject.Provider<ReactiveAPIManager> apiProvider
   ) {
      return new StorePurchaseManager_Factory(
            purchaseListenerProvider,
            apiProvider
      );
   }
}
