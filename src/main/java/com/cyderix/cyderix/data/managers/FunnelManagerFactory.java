/*
 * Builds a FunnelManager with Dagger. get and the instance create each make a new manager from the
 * provider's RPCHandler and then run the members injector on it; the static create wraps both
 * dependencies in a new factory.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class FunnelManagerFactory implements Factory {
  private final MembersInjector<FunnelManager> membersInjector;
  private final Provider<RPCHandler> rpcHandlerProvider;

  @Override
  public Object get() {
    return create();
  }

  public FunnelManagerFactory(
      MembersInjector<FunnelManager> membersInjector,
      Provider<RPCHandler> rpcHandlerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null dependency is
    // stored as is.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  public FunnelManager create() {
    return MembersInjectors.injectMembers(
        membersInjector, new FunnelManager(rpcHandlerProvider.get()));
  }

  public static Factory<FunnelManager> create(
      MembersInjector<FunnelManager> membersInjector,
      Provider<RPCHandler> rpcHandlerProvider) {
    return new FunnelManagerFactory(membersInjector, rpcHandlerProvider);
  }
}
