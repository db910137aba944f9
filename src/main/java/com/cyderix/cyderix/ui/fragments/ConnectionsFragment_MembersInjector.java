/*
 * Fills three fields of ConnectionsFragment from three providers: a CounterManager, a
 * ViewModelFactory and a MutualsManager. Each provider is asked once per injectMembers call, after
 * a null check on the fragment.
 */
package com.cyderix.cyderix.ui.fragments;

import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConnectionsFragment_MembersInjector implements MembersInjector<ConnectionsFragment> {
    /**
     * The provider names differ from their targets: userManagerProvider feeds dataManager,
     * presenterProvider feeds userPresenter, and connectionManagerProvider feeds mutualsPager.
     */
    private final Provider<CounterManager> userManagerProvider;

    private final Provider<ViewModelFactory> presenterProvider;

    private final Provider<MutualsManager> connectionManagerProvider;

    /**
     * The argument order (counter, factory, mutuals) is the order create passes on; the asserts
     * check each provider for null only when assertions are enabled.
     */
    public ConnectionsFragment_MembersInjector(Provider<CounterManager> userManagerProvider, Provider<ViewModelFactory> presenterProvider, Provider<MutualsManager> connectionManagerProvider) {
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert connectionManagerProvider != null;
        this.connectionManagerProvider = connectionManagerProvider;
    }

    public static MembersInjector<ConnectionsFragment> create(Provider<CounterManager> userManagerProvider, Provider<ViewModelFactory> presenterProvider, Provider<MutualsManager> connectionManagerProvider) {
        return new ConnectionsFragment_MembersInjector(userManagerProvider, presenterProvider, connectionManagerProvider);
    }

    @Override
    public void injectMembers(ConnectionsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The fields are set one after another, so an exception from an earlier provider leaves
        // the later fields unset.
        instance.dataManager = userManagerProvider.get();
        instance.userPresenter = presenterProvider.get();
        instance.mutualsPager = connectionManagerProvider.get();
    }

}
