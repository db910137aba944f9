/*
 * Dagger factory for BoostManager: each get() takes a PingHolder and an RPCHandler from its
 * providers, passes them to the constructor in that order, then runs member injection on the new
 * instance and returns it.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class BoostManager_Factory implements Factory<BoostManager> {
  private final MembersInjector<BoostManager> membersInjector;
  private final Provider<SessionManager.PingHolder> sessionProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public BoostManager_Factory(MembersInjector<BoostManager> membersInjector, Provider<SessionManager.PingHolder> sessionProvider, Provider<RPCHandler> rpcHandlerProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider
    // surfaces as a NullPointerException at get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }
  
  @Override
  public BoostManager get() {    
    // Construction comes before member injection, so injected members are not yet set while the
    // BoostManager constructor runs.
    return MembersInjectors.injectMembers(membersInjector, new BoostManager(sessionProvider.get(), rpcHandlerProvider.get()));
  }

  public static Factory<BoostManager> create(MembersInjector<BoostManager> membersInjector, Provider<SessionManager.PingHolder> sessionProvider, Provider<RPCHandler> rpcHandlerProvider) {    
    return new BoostManager_Factory(membersInjector, sessionProvider, rpcHandlerProvider);
  }
}
