/*
 * Sets ProfileWizardActivity's rpcHandler from a Provider of RPCHandler under dagger's
 * MembersInjector contract; create and the constructor build the same injector.
 */
package com.cyderix.cyderix.ui.activities;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileWizardActivity_MembersInjector implements MembersInjector<ProfileWizardActivity> {
  private final Provider<RPCHandler> rpcHandlerProvider;

  public ProfileWizardActivity_MembersInjector(
      Provider<RPCHandler> rpcHandlerProvider) {  
      assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  public static MembersInjector<ProfileWizardActivity> create(
      Provider<RPCHandler> rpcHandlerProvider) {  
      return new ProfileWizardActivity_MembersInjector(rpcHandlerProvider);
  }

  @Override
  public void injectMembers(ProfileWizardActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether activities share one handler depends on the
    // provider's scope.
    instance.rpcHandler = rpcHandlerProvider.get();
  }
}
