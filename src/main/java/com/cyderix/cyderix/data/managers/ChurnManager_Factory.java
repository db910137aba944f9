/*
 * Dagger factory for ChurnManager: get() builds it with the RPCHandler from its provider, then
 * injects its members and returns it.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ChurnManager_Factory implements Factory<ChurnManager> {
  private final MembersInjector<ChurnManager> membersInjector;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public ChurnManager_Factory(MembersInjector<ChurnManager> membersInjector, Provider<RPCHandler> rpcHandlerProvider) {  
    // Null checks here run only with Java assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }
  
  @Override
  public ChurnManager get() {    
    // The provider is asked again on every call, so whether two ChurnManagers share one RPCHandler
    // depends on that provider.
    return MembersInjectors.injectMembers(membersInjector, new ChurnManager(rpcHandlerProvider.get()));
  }

  public static Factory<ChurnManager> create(MembersInjector<ChurnManager> membersInjector, Provider<RPCHandler> rpcHandlerProvider) {    
    return new ChurnManager_Factory(membersInjector, rpcHandlerProvider);
  }
}
