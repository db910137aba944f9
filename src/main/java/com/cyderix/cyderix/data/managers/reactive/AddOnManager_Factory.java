/*
 * Builds a new AddOnManager on each get() from three providers, asked in argument order: the
 * SessionManager, the ReactiveAPIManager and the SubscriptionStoreManager. There is no members
 * injector, so the returned object carries only what its constructor set.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;

public final class AddOnManager_Factory implements Factory<AddOnManager> {
   private final javax.inject.Provider<SessionManager> appProvider;
   private final javax.inject.Provider<ReactiveAPIManager> apiProvider;
   private final javax.inject.Provider<SubscriptionStoreManager> userDataSourceProvider;

   public AddOnManager_Factory(
      javax.inject.Provider<SessionManager> appProvider,
      javax.inject.Provider<ReactiveAPIManager> apiProvider,
      javax.inject.Provider<SubscriptionStoreManager> userDataSourceProvider
   ) {
      // The null checks hold only when the JVM runs with assertions enabled; without them a null
      // provider is kept and fails on the first get().
      assert appProvider != null;
      this.appProvider = appProvider;
      assert apiProvider != null;
      this.apiProvider = apiProvider;
      assert userDataSourceProvider != null;
      this.userDataSourceProvider = userDataSourceProvider;
   }

   public AddOnManager get() {
      return new AddOnManager(
            appProvider.get(),
            apiProvider.get(),
            userDataSourceProvider.get()
      );
   }

   /**
    * Static entry point for the component; each call wraps the given providers in a new factory.
    */
   public static Factory<AddOnManager> create(
      javax.inject.Provider<SessionManager> appProvider,
      javax.inject.Provider<ReactiveAPIManager> apiProvider,
      javax.inject.Provider<SubscriptionStoreManager> userDataSourceProvider
   ) {
      return new AddOnManager_Factory(
            appProvider,
            apiProvider,
            userDataSourceProvider
      );
   }
}
