package com.cyderix.cyderix.ui.views.settings.cancellationdeactivation;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the rpcHandler field of an AccountSearchResultsView from a provider, either through an
 * injector from create or the constructor, or through the static injectRpcHandler.
 */
public final class AccountSearchResultsView_MembersInjector implements MembersInjector<AccountSearchResultsView> {
  private final Provider<RPCHandler> rpcHandlerProvider;

  public AccountSearchResultsView_MembersInjector(Provider<RPCHandler> rpcHandlerProvider) {
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
  }

  public static MembersInjector<AccountSearchResultsView> create(Provider<RPCHandler> rpcHandlerProvider) {
    return new AccountSearchResultsView_MembersInjector(rpcHandlerProvider);
  }

  @Override
  public void injectMembers(AccountSearchResultsView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rpcHandler = rpcHandlerProvider.get();
  }

  /**
   * Reads the provider passed in, not a stored one, and skips the null check, so a null view fails
   * with a NullPointerException that has no custom message.
   */
  public static void injectRpcHandler(AccountSearchResultsView instance, Provider<RPCHandler> rpcHandlerProvider) {
    instance.rpcHandler = rpcHandlerProvider.get();
  }
}
