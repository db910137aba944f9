package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a GiftCollectionManager from a provided RPCHandler, then runs member injection on it;
 * each get() yields a new instance.
 */
public final class GiftCollectionManager_Factory implements Factory<GiftCollectionManager> {
  private final MembersInjector<GiftCollectionManager> managerProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public GiftCollectionManager_Factory(MembersInjector<GiftCollectionManager> managerProvider, Provider<RPCHandler> rpcHandlerProvider) {  
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  @Override
  public GiftCollectionManager get() {  
    return createInstance();
  }

  public GiftCollectionManager createInstance() {
    // Constructor injection comes first and member injection second, so injected fields are set
    // only after the constructor has run.
    return MembersInjectors.injectMembers(managerProvider, new GiftCollectionManager(rpcHandlerProvider.get()));
  }  

  public static Factory<GiftCollectionManager> create(MembersInjector<GiftCollectionManager> managerProvider, Provider<RPCHandler> rpcHandlerProvider) {  
    return new GiftCollectionManager_Factory(managerProvider, rpcHandlerProvider);
  }
}
