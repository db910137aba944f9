/*
 * Dagger factory for SecretLastPageCache that pulls a ReactiveAPIManager from its provider each
 * time an instance is built.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;

/**
 * This factory produces SecretLastPageCache instances, one per get().
 */
public final class SecretLastPageCacheProvider implements Factory<SecretLastPageCache> {
   private final javax.inject.Provider<ReactiveAPIManager> apiProvider;

   public SecretLastPageCacheProvider(
      javax.inject.Provider<ReactiveAPIManager> apiProvider
   ) {
      // The assert only runs when assertions are enabled, so a null provider may otherwise surface
      // later, in get.
      assert apiProvider != null;
      this.apiProvider = apiProvider;
   }

   /**
    * Calls apiProvider.get() on every call, so each cache gets whatever the provider supplies at
    * that moment.
    */
   public SecretLastPageCache get() {
      return new SecretLastPageCache(
            apiProvider.get()
      );
   }

   public static Factory<SecretLastPageCache> create(
      javax.inject.Provider<ReactiveAPIManager> apiProvider
   ) {
      return new SecretLastPageCacheProvider(
            apiProvider
      );
   }
}
