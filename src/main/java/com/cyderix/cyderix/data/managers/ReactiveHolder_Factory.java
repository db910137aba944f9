/*
 * Creates ReactiveHolder objects by passing an AddOnManager from the provider to the constructor.
 * No member injection is applied, and create() only wraps the provider.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.managers.reactive.AddOnManager;

import dagger.internal.Factory;

public final class ReactiveHolder_Factory implements Factory<ReactiveHolder> {
   private final javax.inject.Provider<AddOnManager> managerProvider;

   public ReactiveHolder_Factory(
      javax.inject.Provider<AddOnManager> managerProvider
   ) {
      assert managerProvider != null;
      this.managerProvider = managerProvider;
   }

   public ReactiveHolder get() {
      return new ReactiveHolder(
            managerProvider.get()
      );
   }

   public static Factory<ReactiveHolder> create(
      javax.inject.Provider<AddOnManager> managerProvider
   ) {
      return new ReactiveHolder_Factory(
            managerProvider
      );
   }
}
