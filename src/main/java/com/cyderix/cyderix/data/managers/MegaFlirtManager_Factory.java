/*
 * Builds MegaFlirtManager objects for Dagger. get() constructs a new instance from three provider
 * values and then runs its members injector on it. Field injection therefore always runs after the
 * constructor has finished.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class MegaFlirtManager_Factory implements Factory<MegaFlirtManager> {
  private final MembersInjector<MegaFlirtManager> megaFlirtManagerMembersInjector;
  private final Provider<SessionManager> megaFlirtStoreProvider;
  private final Provider<SessionManager.PingHolder> storeListenerProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;

  /**
   * The asserts are checked only when assertions are enabled; otherwise a null argument fails
   * later, inside get().
   */
  public MegaFlirtManager_Factory(MembersInjector<MegaFlirtManager> megaFlirtManagerMembersInjector, Provider<SessionManager> megaFlirtStoreProvider, Provider<SessionManager.PingHolder> storeListenerProvider, Provider<RPCHandler> rpcHandlerProvider) {
    assert megaFlirtManagerMembersInjector != null;
    this.megaFlirtManagerMembersInjector = megaFlirtManagerMembersInjector;
    assert megaFlirtStoreProvider != null;
    this.megaFlirtStoreProvider = megaFlirtStoreProvider;
    assert storeListenerProvider != null;
    this.storeListenerProvider = storeListenerProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  @Override
  public MegaFlirtManager get() {
    // Java evaluates the three get() calls left to right, so the SessionManager is obtained first,
    // then the PingHolder, then the RPCHandler. MembersInjectors.injectMembers applies the
    // injector to the new object and returns that same object, so each call yields a fresh, fully
    // injected MegaFlirtManager.
    return MembersInjectors.injectMembers(megaFlirtManagerMembersInjector, new MegaFlirtManager(megaFlirtStoreProvider.get(), storeListenerProvider.get(), rpcHandlerProvider.get()));
  }

  /**
   * Static factory with the same parameter order as the constructor, returned as the Factory
   * interface type.
   */
  public static Factory<MegaFlirtManager> create(MembersInjector<MegaFlirtManager> megaFlirtManagerMembersInjector, Provider<SessionManager> megaFlirtStoreProvider, Provider<SessionManager.PingHolder> storeListenerProvider, Provider<RPCHandler> rpcHandlerProvider) {
      return new MegaFlirtManager_Factory(megaFlirtManagerMembersInjector, megaFlirtStoreProvider, storeListenerProvider, rpcHandlerProvider);
  }
}
