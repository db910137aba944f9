package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a HideAndSeekManager from user id, ping store, API manager and subscription store
 * providers, then runs member injection. Each get() calls every provider again and returns a new
 * manager, so managers never share currentMode.
 */
public final class HideAndSeekManager_Factory implements Factory<HideAndSeekManager> {
  private final MembersInjector<HideAndSeekManager> managerProvider;
  private final Provider<String> userIdProvider;
  private final Provider<SessionManager.PingHolder> listenerProvider;
  private final Provider<ReactiveAPIManager> reactiveApiManagerProvider;
  private final Provider<SubscriptionStoreManager> addOnManagerProvider;

  public HideAndSeekManager_Factory(MembersInjector<HideAndSeekManager> managerProvider, Provider<String> userIdProvider, Provider<SessionManager.PingHolder> listenerProvider, Provider<ReactiveAPIManager> reactiveApiManagerProvider, Provider<SubscriptionStoreManager> addOnManagerProvider) {  
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert userIdProvider != null;
    this.userIdProvider = userIdProvider;
    assert listenerProvider != null;
    this.listenerProvider = listenerProvider;
    assert reactiveApiManagerProvider != null;
    this.reactiveApiManagerProvider = reactiveApiManagerProvider;
    assert addOnManagerProvider != null;
    this.addOnManagerProvider = addOnManagerProvider;
  }

  @Override
  public HideAndSeekManager get() {  
    return createInstance();
  }

  public HideAndSeekManager createInstance() {
    // Provider order must match the HideAndSeekManager constructor's parameter order; two swapped
    // providers of the same type would compile but wire the wrong values.
    return MembersInjectors.injectMembers(managerProvider, new HideAndSeekManager(userIdProvider.get(), listenerProvider.get(), reactiveApiManagerProvider.get(), addOnManagerProvider.get()));
  }  

  public static Factory<HideAndSeekManager> create(MembersInjector<HideAndSeekManager> managerProvider, Provider<String> userIdProvider, Provider<SessionManager.PingHolder> listenerProvider, Provider<ReactiveAPIManager> reactiveApiManagerProvider, Provider<SubscriptionStoreManager> addOnManagerProvider) {  
    return new HideAndSeekManager_Factory(managerProvider, userIdProvider, listenerProvider, reactiveApiManagerProvider, addOnManagerProvider);
  }
}
