/*
 * Builds GoogleSignInManager instances for Dagger: each get() makes a new manager from the current
 * values of the API and dispatcher providers, runs members injection on it and returns the result.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GoogleSignInManagerFactory implements Factory<GoogleSignInManager> {
  private final MembersInjector<GoogleSignInManager> managerProvider;
  private final Provider<ReactiveAPIManager> reactiveApiManagerProvider;
  private final Provider<ActionDispatcher> eventBusManagerProvider;

  public GoogleSignInManagerFactory(MembersInjector<GoogleSignInManager> managerProvider, Provider<ReactiveAPIManager> reactiveApiManagerProvider, Provider<ActionDispatcher> eventBusManagerProvider) {  
    // These assertions run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails with a NullPointerException later in createInstance.
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert reactiveApiManagerProvider != null;
    this.reactiveApiManagerProvider = reactiveApiManagerProvider;
    assert eventBusManagerProvider != null;
    this.eventBusManagerProvider = eventBusManagerProvider;
  }

  @Override
  public GoogleSignInManager get() {  
    return createInstance();
  }

  public GoogleSignInManager createInstance() {
    // No instance is cached, so two calls give two managers, each with its own subscriptions and
    // sign-in state.
    return MembersInjectors.injectMembers(managerProvider, new GoogleSignInManager(reactiveApiManagerProvider.get(), eventBusManagerProvider.get()));
  }  

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<GoogleSignInManager> create(MembersInjector<GoogleSignInManager> managerProvider, Provider<ReactiveAPIManager> reactiveApiManagerProvider, Provider<ActionDispatcher> eventBusManagerProvider) {  
    return new GoogleSignInManagerFactory(managerProvider, reactiveApiManagerProvider, eventBusManagerProvider);
  }
}
