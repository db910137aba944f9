/*
 * Dagger factory for CoinStoreManager: get() takes a SessionManager, a PingHolder and an
 * RPCHandler from three providers, in the constructor's argument order, builds the manager, then
 * injects its members and returns it.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class CoinStoreManager_Factory implements Factory<CoinStoreManager> {

    private final MembersInjector<CoinStoreManager> membersInjector;
    private final Provider<SessionManager> sessionProvider;
    /**
     * Named listenerProvider, yet it supplies the SessionManager.PingHolder passed as the
     * constructor's second argument.
     */
    private final Provider<SessionManager.PingHolder> listenerProvider;
    private final Provider<RPCHandler> rpcHandlerProvider;

    public CoinStoreManager_Factory(final MembersInjector<CoinStoreManager> membersInjector,
            final Provider<SessionManager> sessionProvider, final Provider<SessionManager.PingHolder> listenerProvider,
            final Provider<RPCHandler> rpcHandlerProvider) {
        // Each assert guards one provider, and only when assertions are enabled at runtime.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert listenerProvider != null;
        this.listenerProvider = listenerProvider;
        assert rpcHandlerProvider != null;
        this.rpcHandlerProvider = rpcHandlerProvider;
    }

    @Override
    public CoinStoreManager get() {
        // The providers are asked afresh on every get(); member injection runs after construction,
        // so the constructor cannot rely on injected members.
        return MembersInjectors.injectMembers(this.membersInjector,
                new CoinStoreManager(this.sessionProvider.get(), this.listenerProvider.get(),
                        this.rpcHandlerProvider.get()));
    }

    public static Factory<CoinStoreManager> create(final MembersInjector<CoinStoreManager> membersInjector,
            final Provider<SessionManager> sessionProvider, final Provider<SessionManager.PingHolder> listenerProvider,
            final Provider<RPCHandler> rpcHandlerProvider) {
        return new CoinStoreManager_Factory(membersInjector, sessionProvider, listenerProvider, rpcHandlerProvider);
    }

}
