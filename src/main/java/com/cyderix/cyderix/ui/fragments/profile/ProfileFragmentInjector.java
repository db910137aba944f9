/*
 * Dagger member injection for ProfileFragment: create or the constructor stores two providers, and
 * each injectMembers call forwards to injectFields, which asks each provider for a value at that
 * moment and writes it straight into the fragment's fields.
 */
package com.cyderix.cyderix.ui.fragments.profile;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;

import dagger.MembersInjector;

/**
 * Fills the session and user profile manager fields of a ProfileFragment from the two providers.
 */
public final class ProfileFragmentInjector implements MembersInjector<ProfileFragment>
{
    private final javax.inject.Provider<SessionManager> accountProvider;
    private final javax.inject.Provider<UserProfileManager> coppaManagerProvider;

    public ProfileFragmentInjector(javax.inject.Provider<SessionManager> accountProvider,
            javax.inject.Provider<UserProfileManager> coppaManagerProvider)
    {
        // These asserts only run when assertions are enabled; otherwise a null provider is stored
        // and fails later with a NullPointerException inside injectFields.
        assert accountProvider != null;
        this.accountProvider = accountProvider;
        assert coppaManagerProvider != null;
        this.coppaManagerProvider = coppaManagerProvider;
    }

    public static MembersInjector<ProfileFragment> create(javax.inject.Provider<SessionManager> accountProvider,
            javax.inject.Provider<UserProfileManager> coppaManagerProvider)
    {
        return new ProfileFragmentInjector(accountProvider, coppaManagerProvider);
    }

    @Override
    public void injectMembers(ProfileFragment instance) {
        injectFields(instance);
    }

    public void injectFields(ProfileFragment instance) {
        // A null fragment is rejected before either provider is asked, so no value is fetched for
        // nothing.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mSession = this.accountProvider.get();
        instance.mUserManager = this.coppaManagerProvider.get();
    }
}
