/*
 * Builds a new UserCache on each get() from a PhotoSetManager, a UserProfileManager and a
 * ReactiveAPIManager, queried in that order, with no members injection afterwards. The type it
 * makes is a dependency of the MutualsManager and InteractionRepository factories in this package.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;

public final class UserCache_Factory implements Factory<UserCache> {
   private final javax.inject.Provider<PhotoSetManager> photoSetManagerProvider;
   private final javax.inject.Provider<UserProfileManager> userDataProvider;
   private final javax.inject.Provider<ReactiveAPIManager> apiProvider;

   public UserCache_Factory(
      javax.inject.Provider<PhotoSetManager> photoSetManagerProvider,
      javax.inject.Provider<UserProfileManager> userDataProvider,
      javax.inject.Provider<ReactiveAPIManager> apiProvider
   ) {
      // The asserts only run with assertions on; otherwise a null provider fails on the first
      // get().
      assert photoSetManagerProvider != null;
      this.photoSetManagerProvider = photoSetManagerProvider;
      assert userDataProvider != null;
      this.userDataProvider = userDataProvider;
      assert apiProvider != null;
      this.apiProvider = apiProvider;
   }

   public UserCache get() {
      return new UserCache(
            photoSetManagerProvider.get(),
            userDataProvider.get(),
            apiProvider.get()
      );
   }

   /**
    * Each call returns a new factory over the given providers.
    */
   public static Factory<UserCache> create(
      javax.inject.Provider<PhotoSetManager> photoSetManagerProvider,
      javax.inject.Provider<UserProfileManager> userDataProvider,
      javax.inject.Provider<ReactiveAPIManager> apiProvider
   ) {
      return new UserCache_Factory(
            photoSetManagerProvider,
            userDataProvider,
            apiProvider
      );
   }
}
