/*
 * Builds UserProfileManager objects. get() takes a SessionManager, a SessionManager.PingHolder and
 * an RPCHandler from their providers and constructs the manager with them in that order. It then
 * runs the members injector over the manager and returns the same instance. create() is the static
 * way to obtain the factory and only stores its four arguments.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class UserProfileManager_Factory implements Factory<UserProfileManager> {
    private final MembersInjector<UserProfileManager> membersInjector;

    /**
     * Supplies the SessionManager used as the first constructor argument.
     */
    private final Provider<SessionManager> pingManagerProvider;

    /**
     * Supplies the SessionManager.PingHolder used as the second constructor argument.
     */
    private final Provider<SessionManager.PingHolder> pingHolderProvider;

    private final Provider<RPCHandler> rpcHandlerProvider;

    public UserProfileManager_Factory(
            MembersInjector<UserProfileManager> membersInjector,
            Provider<SessionManager> pingManagerProvider,
            Provider<SessionManager.PingHolder> pingHolderProvider,
            Provider<RPCHandler> rpcHandlerProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert pingManagerProvider != null;
        this.pingManagerProvider = pingManagerProvider;
        assert pingHolderProvider != null;
        this.pingHolderProvider = pingHolderProvider;
        assert rpcHandlerProvider != null;
        this.rpcHandlerProvider = rpcHandlerProvider;
    }

    @Override
    public UserProfileManager get() {
        // Injection follows construction, so the constructor cannot rely on fields the members
        // injector sets.
        return MembersInjectors.injectMembers(
                membersInjector,
                new UserProfileManager(
                        pingManagerProvider.get(), pingHolderProvider.get(), rpcHandlerProvider.get()));
    }

    public static Factory<UserProfileManager> create(
            MembersInjector<UserProfileManager> membersInjector,
            Provider<SessionManager> pingManagerProvider,
            Provider<SessionManager.PingHolder> pingHolderProvider,
            Provider<RPCHandler> rpcHandlerProvider) {
        return new UserProfileManager_Factory(
                membersInjector, pingManagerProvider, pingHolderProvider, rpcHandlerProvider);
    }
}
