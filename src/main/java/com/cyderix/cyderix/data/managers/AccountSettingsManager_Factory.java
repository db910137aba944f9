/*
 * Builds AccountSettingsManager for dependency injection. create or the constructor captures one
 * provider per constructor argument plus a members injector. Each get call then asks every
 * provider for a value, constructs a new manager and runs members injection on it. Nothing is
 * cached here, so any sharing of instances depends on the providers passed in.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class AccountSettingsManager_Factory implements Factory<AccountSettingsManager> {

    /**
     * Applied after construction, to fill the members the constructor does not take.
     */
    private final MembersInjector<AccountSettingsManager> membersInjector;

    private final Provider<SessionManager> sessionManagerProvider;

    private final Provider<SessionManager.PingHolder> settingsViewProvider;

    private final Provider<ReactiveAPIManager> apiManagerProvider;

    private final Provider<RPCHandler> rpcHandlerProvider;

    private final Provider<UserProfileManager> profileManagerProvider;

    public AccountSettingsManager_Factory(MembersInjector<AccountSettingsManager> membersInjector, Provider<SessionManager> sessionManagerProvider, Provider<SessionManager.PingHolder> settingsViewProvider, Provider<ReactiveAPIManager> apiManagerProvider, Provider<RPCHandler> rpcHandlerProvider, Provider<UserProfileManager> profileManagerProvider)  {
        // These null checks run only when Java assertions are enabled; otherwise a null provider
        // fails later, in newInstance.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert settingsViewProvider != null;
        this.settingsViewProvider = settingsViewProvider;
        assert apiManagerProvider != null;
        this.apiManagerProvider = apiManagerProvider;
        assert rpcHandlerProvider != null;
        this.rpcHandlerProvider = rpcHandlerProvider;
        assert profileManagerProvider != null;
        this.profileManagerProvider = profileManagerProvider;
    }

    @Override
    public AccountSettingsManager get() {
        // Returns a new manager on every call.
        return newInstance();
    }
    
    public AccountSettingsManager newInstance() {
        // Arguments follow the constructor's order: session manager, ping holder, API manager, RPC
        // handler, profile manager. Swapping two providers of the same type would go unnoticed by
        // the compiler.
        return MembersInjectors.injectMembers(this.membersInjector, new AccountSettingsManager(this.sessionManagerProvider.get(), this.settingsViewProvider.get(), this.apiManagerProvider.get(), this.rpcHandlerProvider.get(), this.profileManagerProvider.get()));
    }

    /**
     * Static entry point that forwards the same arguments, in the same order, to the constructor.
     */
    public static Factory<AccountSettingsManager> create(MembersInjector<AccountSettingsManager> membersInjector, Provider<SessionManager> sessionManagerProvider, Provider<SessionManager.PingHolder> settingsViewProvider, Provider<ReactiveAPIManager> apiManagerProvider, Provider<RPCHandler> rpcHandlerProvider, Provider<UserProfileManager> profileManagerProvider) { 
        return new AccountSettingsManager_Factory(membersInjector,  sessionManagerProvider,  settingsViewProvider,  apiManagerProvider,  rpcHandlerProvider,  profileManagerProvider);
    }

}
