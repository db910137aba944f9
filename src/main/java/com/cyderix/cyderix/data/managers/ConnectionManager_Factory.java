/*
 * Builds ConnectionManager instances for dagger. It holds one Provider for each constructor
 * argument plus a MembersInjector. Every get call asks each provider for a value, constructs a new
 * ConnectionManager from those values, and passes that instance through the members injector.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ConnectionManager_Factory implements Factory<ConnectionManager> {
  private final MembersInjector<ConnectionManager> membersInjector;
  private final Provider<SessionManager> pingManagerProvider;
  private final Provider<SessionManager.PingHolder> pingListenerProvider;
  private final Provider<UserCache> userRepositoryProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;
  private final Provider<UserProfileManager> dataStoreProvider;

  public ConnectionManager_Factory(
      MembersInjector<ConnectionManager> membersInjector,
      Provider<SessionManager> pingManagerProvider,
      Provider<SessionManager.PingHolder> pingListenerProvider,
      Provider<UserCache> userRepositoryProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserProfileManager> dataStoreProvider) {
    // These checks only run when the JVM has assertions enabled; otherwise a null provider fails
    // later, when get is called.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert pingManagerProvider != null;
    this.pingManagerProvider = pingManagerProvider;
    assert pingListenerProvider != null;
    this.pingListenerProvider = pingListenerProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public ConnectionManager get() {
    return provideInstance();
  }

  /**
   * A fresh manager is built on each call, and the provider values must match the constructor
   * order: pingManager, pingListener, userRepository, rpcHandler, dataStore.
   */
  public ConnectionManager provideInstance() {
    return MembersInjectors.injectMembers(
        membersInjector,
        new ConnectionManager(
            pingManagerProvider.get(),
            pingListenerProvider.get(),
            userRepositoryProvider.get(),
            rpcHandlerProvider.get(),
            dataStoreProvider.get()));
  }

  /**
   * Static counterpart of the constructor that takes the same arguments and returns the factory
   * under its Factory interface.
   */
  public static Factory<ConnectionManager> create(
      MembersInjector<ConnectionManager> membersInjector,
      Provider<SessionManager> pingManagerProvider,
      Provider<SessionManager.PingHolder> pingListenerProvider,
      Provider<UserCache> userRepositoryProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserProfileManager> dataStoreProvider) {
    return new ConnectionManager_Factory(
        membersInjector,
        pingManagerProvider,
        pingListenerProvider,
        userRepositoryProvider,
        rpcHandlerProvider,
        dataStoreProvider);
  }
}
