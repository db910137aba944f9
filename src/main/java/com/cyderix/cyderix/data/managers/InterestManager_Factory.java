package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Builds an InterestManager from the session and RPC handler providers, then runs member injection
 * on it.
 */
public final class InterestManager_Factory implements Factory {
  private final MembersInjector<InterestManager> interestManagerProvider;
  private final Provider<SessionManager> userSessionProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;

  @Override
public Object get() {
        return newInstance();
    }

public InterestManager_Factory(
      MembersInjector<InterestManager> interestManagerProvider,
      Provider<SessionManager> userSessionProvider,
      Provider<RPCHandler> rpcHandlerProvider) {  
    // Asserts only run when assertions are enabled, so null providers may otherwise pass.
    assert interestManagerProvider != null;
    this.interestManagerProvider = interestManagerProvider;  
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;  
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  /**
   * A new manager is made on every call; nothing is cached here.
   */
  public InterestManager newInstance() {
    return MembersInjectors.injectMembers(
        interestManagerProvider,
        new InterestManager(
            userSessionProvider.get(),
            rpcHandlerProvider.get()));
  }

  public static Factory<InterestManager> create(
      MembersInjector<InterestManager> interestManagerProvider,
      Provider<SessionManager> userSessionProvider,
      Provider<RPCHandler> rpcHandlerProvider) {
    return new InterestManager_Factory(
        interestManagerProvider, userSessionProvider, rpcHandlerProvider);
  }
}
