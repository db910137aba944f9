/*
 * Fills a StoreTermsOfServiceFragment's session field from a SessionManager provider, for use with
 * dagger: create wraps the provider, and each injectMembers call asks it for a value.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreTermsOfServiceFragment_MembersInjector implements MembersInjector<StoreTermsOfServiceFragment> {
    private final Provider<SessionManager> dataManagerProvider;

    public StoreTermsOfServiceFragment_MembersInjector(Provider<SessionManager> dataManagerProvider) {
        // Java asserts run only when enabled; otherwise a null provider fails later, at get().
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<StoreTermsOfServiceFragment> create(Provider<SessionManager> dataManagerProvider) {
        return new StoreTermsOfServiceFragment_MembersInjector(dataManagerProvider);
    }

    @Override
    public void injectMembers(StoreTermsOfServiceFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() anew, so whether fragments share one SessionManager rests
        // with the provider.
        instance.session = dataManagerProvider.get();
    }
}
