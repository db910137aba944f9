/*
 * A Dagger members injector that sets AccountSearchResultsView's RPC handler from a provider. It
 * asks the provider for a handler on every injection.
 */
package com.cyderix.cyderix.ui.views.settings.cancellationdeactivation;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountSearchResultsViewInjector implements MembersInjector<AccountSearchResultsView> {
  private final Provider<RPCHandler> rpcHandlerProvider;

  public AccountSearchResultsViewInjector(Provider<RPCHandler> rpcHandlerProvider) {
    // This check runs only when assertions are enabled.
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  @Override
  public void injectMembers(AccountSearchResultsView instance) {
    if (instance == null) {
      // Rejects a null target explicitly, rather than failing later on the field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is called each time, so whether views share a handler depends on the provider's
    // scope.
    instance.rpcHandler = rpcHandlerProvider.get();
  }

  public static MembersInjector<AccountSearchResultsView> create(Provider<RPCHandler> rpcHandlerProvider)  {
    // A static factory that returns a new injector for the given provider.
    return new AccountSearchResultsViewInjector(rpcHandlerProvider);
  }
}
