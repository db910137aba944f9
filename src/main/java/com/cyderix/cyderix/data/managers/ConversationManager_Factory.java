/*
 * Dagger factory for ConversationManager whose get() only delegates to the instance create(); the
 * static create overload builds the factory itself from the four providers.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Builds ConversationManager from its three providers, then runs member injection on the
 * constructed instance.
 */
public final class ConversationManager_Factory implements Factory<ConversationManager> {
    private final MembersInjector<ConversationManager> membersInjector;
    /**
     * Despite its name, this provider yields the SessionManager passed as the constructor's first
     * argument.
     */
    private final Provider<SessionManager> conversationCacheProvider;
    /**
     * Supplies the ConvoManager passed as the constructor's second argument.
     */
    private final Provider<ConvoManager> userConversationsProvider;
    private final Provider<RPCHandler> rpcHandlerProvider;

    /**
     * Delegating keeps get() and the no-argument create() building instances the same way.
     */
    @Override
    public ConversationManager get() {
        return create();
    }

    public ConversationManager_Factory(
            MembersInjector<ConversationManager> membersInjector,
            Provider<SessionManager> conversationCacheProvider,
            Provider<ConvoManager> userConversationsProvider,
            Provider<RPCHandler> rpcHandlerProvider) {
        // Null checks run only with Java assertions enabled; otherwise a null provider surfaces as
        // a NullPointerException on the first create().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert conversationCacheProvider != null;
        this.conversationCacheProvider = conversationCacheProvider;
        assert userConversationsProvider != null;
        this.userConversationsProvider = userConversationsProvider;
        assert rpcHandlerProvider != null;
        this.rpcHandlerProvider = rpcHandlerProvider;
    }

    public ConversationManager create() {
        // Each provider is asked again on every call, and injectMembers returns the same instance
        // it injected.
        return MembersInjectors.injectMembers(
                membersInjector,
                new ConversationManager(
                    conversationCacheProvider.get(), userConversationsProvider.get(), rpcHandlerProvider.get()));
    }

    /**
     * This overload differs from the instance create() by its parameters, and it returns a new
     * factory rather than a manager.
     */
    public static Factory<ConversationManager> create(
            MembersInjector<ConversationManager> membersInjector,
            Provider<SessionManager> conversationCacheProvider,
            Provider<ConvoManager> userConversationsProvider,
            Provider<RPCHandler> rpcHandlerProvider) {
        return new ConversationManager_Factory(
                membersInjector, conversationCacheProvider, userConversationsProvider, rpcHandlerProvider);
    }
}
