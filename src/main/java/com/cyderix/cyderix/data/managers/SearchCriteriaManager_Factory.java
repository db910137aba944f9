/*
 * Produces SearchCriteriaManager objects. get() forwards to createManager(), which fetches a
 * SessionManager and an RPCHandler, passes them to the constructor in that order, and then applies
 * the members injector. Because the class uses the raw Factory type, get() is typed Object;
 * createManager() gives the typed result.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import javax.inject.Provider;

public final class SearchCriteriaManager_Factory
implements dagger.internal.Factory {
    private final dagger.MembersInjector<SearchCriteriaManager> membersInjector;
    /**
     * Supplies the SessionManager that becomes the manager's first constructor argument.
     */
    private final Provider<SessionManager> pagedListControllerProvider;
    private final Provider<RPCHandler> rpcHandlerProvider;
    
    @Override
    public final Object get() {
        return createManager();
    }
    
    public SearchCriteriaManager_Factory(dagger.MembersInjector<SearchCriteriaManager> membersInjector_, Provider<SessionManager> pagedListControllerProvider_, Provider<RPCHandler> rpcHandlerProvider_) {
        assert membersInjector_ != null;
        this.membersInjector = membersInjector_;
        assert pagedListControllerProvider_ != null;
        this.pagedListControllerProvider = pagedListControllerProvider_;
        assert rpcHandlerProvider_ != null;
        this.rpcHandlerProvider = rpcHandlerProvider_;
    }
    
    public final SearchCriteriaManager createManager() {
        // Constructor arguments are evaluated before injection. The new manager's injected fields
        // are therefore still unset while its constructor runs.
        return dagger.internal.MembersInjectors.injectMembers(this.membersInjector, new SearchCriteriaManager(this.pagedListControllerProvider.get(), this.rpcHandlerProvider.get()));
    }
    
    public static dagger.internal.Factory<SearchCriteriaManager> create(dagger.MembersInjector<SearchCriteriaManager> membersInjector_, Provider<SessionManager> pagedListControllerProvider_, Provider<RPCHandler> rpcHandlerProvider_) {
        return new SearchCriteriaManager_Factory(membersInjector_, pagedListControllerProvider_, rpcHandlerProvider_);
    }
}
