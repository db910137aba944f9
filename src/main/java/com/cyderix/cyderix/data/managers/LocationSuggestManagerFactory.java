/*
 * Builds LocationSuggestManager instances for Dagger. get() takes an RPCHandler from the provider,
 * passes it to the constructor, then runs the members injector over the new object before
 * returning it. The static create method only wraps the constructor.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class LocationSuggestManagerFactory implements Factory<LocationSuggestManager> {
  private final MembersInjector<LocationSuggestManager> locationSuggestManagerMembersInjector;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public LocationSuggestManagerFactory(MembersInjector<LocationSuggestManager> locationSuggestManagerMembersInjector, Provider<RPCHandler> rpcHandlerProvider) {
    // These asserts reject null arguments only when the JVM runs with assertions enabled;
    // otherwise nulls are stored as given.
    assert locationSuggestManagerMembersInjector != null;
    this.locationSuggestManagerMembersInjector = locationSuggestManagerMembersInjector;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  @Override
  public LocationSuggestManager get() {
    // Each call constructs a new manager, and the constructor runs before member injection, so
    // injected members are not yet set while it executes.
    return MembersInjectors.injectMembers(locationSuggestManagerMembersInjector, new LocationSuggestManager(rpcHandlerProvider.get()));
  }

  public static Factory<LocationSuggestManager> create(MembersInjector<LocationSuggestManager> locationSuggestManagerMembersInjector, Provider<RPCHandler> rpcHandlerProvider) {
      return new LocationSuggestManagerFactory(locationSuggestManagerMembersInjector, rpcHandlerProvider);
  }
}
