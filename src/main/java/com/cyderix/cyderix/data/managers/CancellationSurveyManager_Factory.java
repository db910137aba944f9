/*
 * Each get call builds a new CancellationSurveyManager from the handler the provider supplies. It
 * then passes the manager through the members injector before returning it.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class CancellationSurveyManager_Factory implements Factory<CancellationSurveyManager> {
  private final MembersInjector<CancellationSurveyManager> membersInjector;
  private final Provider<RPCHandler> rpcHandlerProvider;

  public CancellationSurveyManager_Factory(MembersInjector<CancellationSurveyManager> membersInjector, Provider<RPCHandler> rpcHandlerProvider) {  
    // These asserts check for null only when Java assertions are enabled; otherwise null arguments
    // are stored unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }
  
  @Override
  public CancellationSurveyManager get() {    
    return MembersInjectors.injectMembers(membersInjector, new CancellationSurveyManager(rpcHandlerProvider.get()));
  }

  /**
   * Static entry point that does the same as the constructor, typed as the Factory interface.
   */
  public static Factory<CancellationSurveyManager> create(MembersInjector<CancellationSurveyManager> membersInjector, Provider<RPCHandler> rpcHandlerProvider) {    
    return new CancellationSurveyManager_Factory(membersInjector, rpcHandlerProvider);
  }
}
