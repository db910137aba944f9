package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Builds an EventManager with the counter manager and RPC handler from their providers and then runs
 * member injection on it.
 */
public final class EventManager_Factory implements Factory<EventManager> {
  private final MembersInjector<EventManager> eventManagerMembersInjector;
  private final Provider<CounterManager> counterManagerProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public EventManager_Factory(
      MembersInjector<EventManager> eventManagerMembersInjector,
      Provider<CounterManager> counterManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider) {
    assert eventManagerMembersInjector != null;
    this.eventManagerMembersInjector = eventManagerMembersInjector;
    assert counterManagerProvider != null;
    this.counterManagerProvider = counterManagerProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  @Override
  public EventManager get() {
    return MembersInjectors.injectMembers(
        eventManagerMembersInjector,
        new EventManager(counterManagerProvider.get(), rpcHandlerProvider.get()));
  }

  public static Factory<EventManager> create(
      MembersInjector<EventManager> eventManagerMembersInjector,
      Provider<CounterManager> counterManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider) {
    return new EventManager_Factory(eventManagerMembersInjector, counterManagerProvider, rpcHandlerProvider);
  }
}
