/*
 * Builds UserViewsManager objects. get() constructs the manager with an RPCHandler from the
 * provider, then applies member injection and returns the same instance.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class UserViewsManager_Factory implements Factory<UserViewsManager> {
  /**
   * Holds the MembersInjector for UserViewsManager, which get() applies to each new manager after
   * its constructor returns.
   */
  private final MembersInjector<UserViewsManager> userViewsManagerProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public UserViewsManager_Factory(
      MembersInjector<UserViewsManager> userViewsManagerProvider, Provider<RPCHandler> rpcHandlerProvider) {  
    // These checks run only with assertions enabled; otherwise a null argument is stored and fails
    // later, inside get().
    assert userViewsManagerProvider != null;
    this.userViewsManagerProvider = userViewsManagerProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  @Override
  public UserViewsManager get() {  
    return MembersInjectors.injectMembers(
        userViewsManagerProvider,
        new UserViewsManager(rpcHandlerProvider.get()));
  }

  public static Factory<UserViewsManager> create(
      MembersInjector<UserViewsManager> userViewsManagerProvider, Provider<RPCHandler> rpcHandlerProvider) {  
    return new UserViewsManager_Factory(userViewsManagerProvider, rpcHandlerProvider);
  }
}
