package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.internal.Factory;

/**
 * Creates a new CounterManager per get() from the session and RPC handler providers.
 */
public final class CounterManager_Factory implements Factory<CounterManager> {
   private final javax.inject.Provider<SessionManager> appProvider;
   private final javax.inject.Provider<RPCHandler> rpcHandlerProvider;

   public CounterManager_Factory(
      javax.inject.Provider<SessionManager> appProvider,
      javax.inject.Provider<RPCHandler> rpcHandlerProvider
   ) {
      // Asserts only run with assertions enabled.
      assert appProvider != null;
      this.appProvider = appProvider;
      assert rpcHandlerProvider != null;
      this.rpcHandlerProvider = rpcHandlerProvider;
   }

   public CounterManager get() {
      return new CounterManager(
            appProvider.get(),
            rpcHandlerProvider.get()
      );
   }

   public static Factory<CounterManager> create(
      javax.inject.Provider<SessionManager> appProvider,
      javax.inject.Provider<RPCHandler> rpcHandlerProvider
   ) {
      return new CounterManager_Factory(
            appProvider,
            rpcHandlerProvider
      );
   }
}
