package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a ConvoPreviewStore, then runs member injection on it.
 */
public final class ConvoPreviewStore_Factory implements Factory {

  private final MembersInjector<ConvoPreviewStore> membersInjector;

  private final Provider<ConvoManager> convoManagerProvider;

  private final Provider<SessionManager.PingHolder> pingHolderProvider;

  private final Provider<RPCHandler> rpcHandlerProvider;

  private final Provider<RecentUserList> recentUsersProvider;

  @Override
  public Object get() {
    return newInstance();
  }

  public ConvoPreviewStore newInstance() {
    return MembersInjectors.injectMembers(
        membersInjector,
        new ConvoPreviewStore(
            convoManagerProvider, pingHolderProvider.get(), rpcHandlerProvider.get(), recentUsersProvider.get()));
  }

  public ConvoPreviewStore_Factory(
      MembersInjector<ConvoPreviewStore> membersInjector,
      Provider<ConvoManager> convoManagerProvider,
      Provider<SessionManager.PingHolder> pingHolderProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<RecentUserList> recentUsersProvider) {
    // These asserts only run with assertions enabled; otherwise null arguments are stored without
    // a check.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert convoManagerProvider != null;
    this.convoManagerProvider = convoManagerProvider;
    assert pingHolderProvider != null;
    this.pingHolderProvider = pingHolderProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
    assert recentUsersProvider != null;
    this.recentUsersProvider = recentUsersProvider;
  }

  /**
   * Static entry point; each call returns a new factory holding the given providers.
   */
  public static Factory<ConvoPreviewStore> create(
      MembersInjector<ConvoPreviewStore> membersInjector,
      Provider<ConvoManager> convoManagerProvider,
      Provider<SessionManager.PingHolder> pingHolderProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<RecentUserList> recentUsersProvider) {
    return new ConvoPreviewStore_Factory(
        membersInjector, convoManagerProvider, pingHolderProvider, rpcHandlerProvider, recentUsersProvider);
  }
}
