/*
 * Builds SubscriptionStoreManager objects from five providers plus a members injector.
 * newInstance() pulls one value from each provider, passes them to the constructor in field order,
 * and then runs member injection on the result. get() only delegates, returning Object because the
 * class implements the raw Factory type. The static create() is how callers obtain a factory,
 * exposed as Factory<SubscriptionStoreManager>.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class SubscriptionStoreManager_Factory implements Factory {
  private final MembersInjector<SubscriptionStoreManager> membersInjector;
  /**
   * Supplies the AttributionTracker used as the first constructor argument.
   */
  private final Provider<AttributionTracker> configProvider;
  /**
   * Supplies the SessionManager used as the second constructor argument.
   */
  private final Provider<SessionManager> userSessionProvider;
  /**
   * Supplies the SessionManager.PingHolder used as the third constructor argument. It is a
   * separate binding from the SessionManager above.
   */
  private final Provider<SessionManager.PingHolder> userSessionBuilderProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;
  /**
   * Supplies the UserExperienceManager used as the last constructor argument.
   */
  private final Provider<UserExperienceManager> resourceRegistryProvider;

  public SubscriptionStoreManager_Factory(
      MembersInjector<SubscriptionStoreManager> membersInjector,
      Provider<AttributionTracker> configProvider,
      Provider<SessionManager> userSessionProvider,
      Provider<SessionManager.PingHolder> userSessionBuilderProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserExperienceManager> resourceRegistryProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert userSessionBuilderProvider != null;
    this.userSessionBuilderProvider = userSessionBuilderProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
    assert resourceRegistryProvider != null;
    this.resourceRegistryProvider = resourceRegistryProvider;
  }

  @Override
  public Object get() {
    return newInstance();
  }

  public SubscriptionStoreManager newInstance() {
    // Each call asks every provider again. Repeated get() calls share dependencies only where the
    // providers themselves return shared objects.
    return MembersInjectors.injectMembers(
        membersInjector,
        new SubscriptionStoreManager(
            configProvider.get(),
            userSessionProvider.get(),
            userSessionBuilderProvider.get(),
            rpcHandlerProvider.get(),
            resourceRegistryProvider.get()));
  }

  public static Factory<SubscriptionStoreManager> create(
      MembersInjector<SubscriptionStoreManager> membersInjector,
      Provider<AttributionTracker> configProvider,
      Provider<SessionManager> userSessionProvider,
      Provider<SessionManager.PingHolder> userSessionBuilderProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserExperienceManager> resourceRegistryProvider) {  
    return new SubscriptionStoreManager_Factory(
        membersInjector,
        configProvider,
        userSessionProvider,
        userSessionBuilderProvider,
        rpcHandlerProvider,
        resourceRegistryProvider);
  }
}
