package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory: builds an InboxManager from its three providers, then applies member injection.
 */
public final class InboxManager_Factory implements Factory<InboxManager> {
    private final MembersInjector<InboxManager> inboxManagerProvider;

    private final Provider<BoostManager> repositoryProvider;

    private final Provider<RPCHandler> rpcHandlerProvider;

    private final Provider<UserProfileManager> userCacheProvider;

    public InboxManager_Factory(MembersInjector<InboxManager> inboxManagerProvider,
            Provider<BoostManager> repositoryProvider,
            Provider<RPCHandler> rpcHandlerProvider,
            Provider<UserProfileManager> userCacheProvider) {
        // These checks run only with assertions enabled; otherwise null providers are accepted
        // here.
        assert inboxManagerProvider != null;
        this.inboxManagerProvider = inboxManagerProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert rpcHandlerProvider != null;
        this.rpcHandlerProvider = rpcHandlerProvider;
        assert userCacheProvider != null;
        this.userCacheProvider = userCacheProvider;
    }

    /**
     * Each call builds a new InboxManager; it is not cached here.
     */
    @Override
    public InboxManager get() {
        return MembersInjectors.injectMembers(
                inboxManagerProvider,
                new InboxManager(
                        repositoryProvider.get(), rpcHandlerProvider.get(), userCacheProvider.get()));
    }

    /**
     * Static entry point that wraps the providers in a new factory.
     */
    public static Factory<InboxManager> create(MembersInjector<InboxManager> inboxManagerProvider,
            Provider<BoostManager> repositoryProvider,
            Provider<RPCHandler> rpcHandlerProvider,
            Provider<UserProfileManager> userCacheProvider) {
        return new InboxManager_Factory(inboxManagerProvider, repositoryProvider, rpcHandlerProvider, userCacheProvider);
    }
}
