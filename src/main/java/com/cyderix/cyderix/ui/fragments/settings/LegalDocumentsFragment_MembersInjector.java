/*
 * Supplies a LegalDocumentsFragment with a SessionManager. The injector keeps the provider passed
 * to its constructor or create, and injectMembers hands each fragment to injectFields, which
 * writes one provider value into the session field.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LegalDocumentsFragment_MembersInjector implements MembersInjector<LegalDocumentsFragment> {
    private final Provider<SessionManager> coinManagerProvider;
    
    public LegalDocumentsFragment_MembersInjector(Provider<SessionManager> coinManagerProvider) {    
        assert coinManagerProvider != null;
        this.coinManagerProvider = coinManagerProvider;
    }

    public static MembersInjector<LegalDocumentsFragment> create(Provider<SessionManager> coinManagerProvider) {
        return new LegalDocumentsFragment_MembersInjector(coinManagerProvider);
    }

    @Override
    public void injectMembers(LegalDocumentsFragment instance) {
        injectFields(instance);

    }

    /**
     * A null fragment raises NullPointerException with a message before the provider is asked for
     * a value.
     */
    public void injectFields(LegalDocumentsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = coinManagerProvider.get();
    }

}
