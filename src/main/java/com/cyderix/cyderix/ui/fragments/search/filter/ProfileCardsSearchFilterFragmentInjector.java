/*
 * Dagger members injector that fills the mSession field of a ProfileCardsSearchFilterFragment from
 * a SessionManager provider. create wraps the constructor, and injectMembers casts its untyped
 * argument before handing it to injectFields, which asks the provider for a value on each call.
 */
package com.cyderix.cyderix.ui.fragments.search.filter;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileCardsSearchFilterFragmentInjector implements MembersInjector {

    private final Provider<SessionManager> dataManagerProvider;

    @Override
    public void injectMembers(Object instance) {
        injectFields((ProfileCardsSearchFilterFragment) instance);
    }

    public ProfileCardsSearchFilterFragmentInjector(Provider<SessionManager> dataManagerProvider) {
        // This assert runs only when Java assertions are enabled; otherwise a null provider
        // surfaces later, as an exception in injectFields.
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<ProfileCardsSearchFilterFragment> create(Provider<SessionManager> dataManagerProvider) {
        return new ProfileCardsSearchFilterFragmentInjector(dataManagerProvider);
    }

    public void injectFields(ProfileCardsSearchFilterFragment instance) {
        // A null fragment is rejected before the provider is consulted, and the message names the
        // cause.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mSession = dataManagerProvider.get();
    }
}
