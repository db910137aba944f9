/*
 * Fills MutualsAdapter's dataManager and apiManager from two providers. injectMembers and
 * injectFields do the same work, so either may be called.
 */
package com.cyderix.cyderix.ui.adapters;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MutualsAdapter_MembersInjector implements MembersInjector<MutualsAdapter> {

    private final Provider<ReactiveAPIManager> apiManagerProvider;
    private final Provider<SessionManager> dataManagerProvider;

    /**
     * Arguments come session provider first and API provider second, the reverse of the field
     * declarations; create keeps that order.
     */
    public MutualsAdapter_MembersInjector(Provider<SessionManager> dataManagerProvider, Provider<ReactiveAPIManager> apiManagerProvider) {
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        // Assertions run only when enabled, so without them a null provider surfaces as a
        // NullPointerException from get() at injection.
        assert apiManagerProvider != null;
        this.apiManagerProvider = apiManagerProvider;
    }

    public static MembersInjector<MutualsAdapter> create(Provider<SessionManager> dataManagerProvider, Provider<ReactiveAPIManager> apiManagerProvider) {
        return new MutualsAdapter_MembersInjector(dataManagerProvider, apiManagerProvider);
    }

    @Override
    public void injectMembers(MutualsAdapter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks both providers anew, so injecting twice may replace the adapter's
        // managers with new instances, depending on the providers' scopes.
        instance.dataManager = dataManagerProvider.get();
        instance.apiManager = apiManagerProvider.get();
    }

    public void injectFields(MutualsAdapter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = dataManagerProvider.get();
        instance.apiManager = apiManagerProvider.get();
    }
}
