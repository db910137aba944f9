/*
 * Builds FacebookManager instances for dependency injection. Each get call creates a new manager
 * from the listener and RPC handler providers, then runs member injection on it.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

public final class FacebookManagerFactory implements dagger.internal.Factory<FacebookManager> {

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////
    private final dagger.MembersInjector<FacebookManager> membersInjector;
    private final javax.inject.Provider<ActionDispatcher> listenerProvider;
    private final javax.inject.Provider<RPCHandler> rpcHandlerProvider;

    @Override
    public FacebookManager get() {
        return createInstance();
    }

    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////
    public FacebookManagerFactory(dagger.MembersInjector<FacebookManager> membersInjector, javax.inject.Provider<ActionDispatcher> listenerProvider, javax.inject.Provider<RPCHandler> rpcHandlerProvider) {
        // These null checks run only when Java assertions are enabled; otherwise null arguments
        // are stored as given.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert listenerProvider != null;
        this.listenerProvider = listenerProvider;
        assert rpcHandlerProvider != null;
        this.rpcHandlerProvider = rpcHandlerProvider;
    }

    ////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////
    public FacebookManager createInstance() {
        // The providers are queried on each call, so each manager gets whatever instances they
        // return at that moment.
        return dagger.internal.MembersInjectors.injectMembers(membersInjector, new FacebookManager(listenerProvider.get(), rpcHandlerProvider.get()));
    }

    ////////////////////////////////////////////////////////////////
    // Static Methods
    ////////////////////////////////////////////////////////////////
    public static dagger.internal.Factory<FacebookManager> create(dagger.MembersInjector<FacebookManager> membersInjector, javax.inject.Provider<ActionDispatcher> listenerProvider, javax.inject.Provider<RPCHandler> rpcHandlerProvider) {
        // Returns a new factory on each call, typed as the generic factory interface.
        return new FacebookManagerFactory(membersInjector, listenerProvider, rpcHandlerProvider);
    }
}
