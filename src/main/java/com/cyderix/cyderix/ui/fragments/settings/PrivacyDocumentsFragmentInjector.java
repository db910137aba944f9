/*
 * Dagger members injector for PrivacyDocumentsFragment: it holds a SessionManager provider and, on
 * each injectMembers call, stores the provider's value in the fragment's session field.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PrivacyDocumentsFragmentInjector implements MembersInjector<PrivacyDocumentsFragment> {
    private final Provider<SessionManager> dataManagerProvider;

    /**
     * The assert only runs when assertions are enabled; otherwise a null provider is accepted here
     * and fails with NullPointerException at the first injectMembers call.
     */
    public PrivacyDocumentsFragmentInjector(Provider<SessionManager> dataManagerProvider) {
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public void injectMembers(PrivacyDocumentsFragment instance) {
        // A null fragment is rejected before the provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = dataManagerProvider.get();
    }

    /**
     * Static factory returning a new injector around the given provider.
     */
    public static MembersInjector<PrivacyDocumentsFragment> create(Provider<SessionManager> dataManagerProvider) {
        return new PrivacyDocumentsFragmentInjector(dataManagerProvider);
    }
}
