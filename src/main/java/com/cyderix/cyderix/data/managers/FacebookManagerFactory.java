package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

/**
 * Builds FacebookManager from the two providers and then runs member injection on the new
 * instance.
 */
public final class FacebookManagerFactory implements dagger.a.c_2 {

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////
    private final dagger.a_2<FacebookManager> membersInjector;
    private final javax.a.a_2<ActionDispatcher> listenerProvider;
    private final javax.a.a_2<RPCHandler> rpcHandlerProvider;

    @Override
    public Object get() {
        return createInstance();
    }

    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////
    public FacebookManagerFactory(dagger.a_2<FacebookManager> membersInjector, javax.a.a_2<ActionDispatcher> listenerProvider, javax.a.a_2<RPCHandler> rpcHandlerProvider) {
        // These asserts only run when assertions are enabled. Otherwise a null argument fails only
        // later, when createInstance is called.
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
        // Each call builds a new manager. Any single-instance scoping has to come from the caller.
        return dagger.a.e.a(membersInjector, new FacebookManager(listenerProvider.get(), rpcHandlerProvider.get()));
    }

    ////////////////////////////////////////////////////////////////
    // Static Methods
    ////////////////////////////////////////////////////////////////
    public static dagger.a.c_2<FacebookManager> create(dagger.a_2<FacebookManager> membersInjector, javax.a.a_2<ActionDispatcher> listenerProvider, javax.a.a_2<RPCHandler> rpcHandlerProvider) {
        return new FacebookManagerFactory(membersInjector, listenerProvider, rpcHandlerProvider);
    }
}
