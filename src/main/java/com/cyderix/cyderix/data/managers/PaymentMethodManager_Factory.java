/*
 * Builds PaymentMethodManager instances for Dagger. get() constructs the manager with an
 * RPCHandler taken from the provider, then runs the members injector over it and returns that same
 * object. Constructor dependencies are therefore in place before any injected fields are set.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PaymentMethodManager_Factory implements Factory<PaymentMethodManager> {
  private final MembersInjector<PaymentMethodManager> membersInjector;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public PaymentMethodManager_Factory(
      MembersInjector<PaymentMethodManager> membersInjector, 
      Provider<RPCHandler> rpcHandlerProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  @Override
  public PaymentMethodManager get() {
    return MembersInjectors.injectMembers(
        membersInjector, new PaymentMethodManager(rpcHandlerProvider.get()));
  }

  public static Factory<PaymentMethodManager> create(
      MembersInjector<PaymentMethodManager> membersInjector, 
      Provider<RPCHandler> rpcHandlerProvider) {
    return new PaymentMethodManager_Factory(membersInjector, rpcHandlerProvider);
  }
}
