/*
 * Builds RoadblockManager instances. get() delegates to createManager(), which constructs the
 * manager with an RPCHandler and then runs member injection on it. The class implements the raw
 * Factory type, so get() returns Object, while createManager() and create() expose the typed
 * result.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import javax.inject.Provider;

public final class RoadblockManager_Factory
implements dagger.internal.Factory {
    private final dagger.MembersInjector<RoadblockManager> membersInjector;
    private final Provider<RPCHandler> rpcHandlerProvider;
    
    @Override
    public final Object get() {
        return createManager();
    }
    
    public RoadblockManager_Factory(dagger.MembersInjector<RoadblockManager> membersInjector_, Provider<RPCHandler> rpcHandlerProvider_) {
        assert membersInjector_ != null;
        this.membersInjector = membersInjector_;
        assert rpcHandlerProvider_ != null;
        this.rpcHandlerProvider = rpcHandlerProvider_;
    }
    
    /**
     * Callers holding this concrete type can use this method to get a RoadblockManager without a
     * cast. get() returns the same kind of object.
     */
    public final RoadblockManager createManager() {
        return dagger.internal.MembersInjectors.injectMembers(this.membersInjector, new RoadblockManager(this.rpcHandlerProvider.get()));
    }
    
    public static dagger.internal.Factory<RoadblockManager> create(dagger.MembersInjector<RoadblockManager> membersInjector_, Provider<RPCHandler> rpcHandlerProvider_) {
        return new RoadblockManager_Factory(membersInjector_, rpcHandlerProvider_);
    }
}
