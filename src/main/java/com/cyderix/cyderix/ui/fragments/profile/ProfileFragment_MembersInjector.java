/*
 * Dagger members injector whose work sits in injectFields: injectMembers only forwards to it, so
 * the null check and the two assignments run the same way whichever method a caller uses.
 * accountProvider feeds mSession and userManagerProvider feeds mUserManager, in that order.
 */
package com.cyderix.cyderix.ui.fragments.profile;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;

import dagger.MembersInjector;

/**
 * Fills the session and user profile manager fields of a ProfileFragment; each call takes a fresh
 * value from its provider.
 */
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment>
{

    private final javax.inject.Provider<SessionManager> accountProvider;
    private final javax.inject.Provider<UserProfileManager> userManagerProvider;

    public ProfileFragment_MembersInjector(javax.inject.Provider<SessionManager> accountProvider, javax.inject.Provider<UserProfileManager> userManagerProvider)
    {
        // These asserts check only when assertions are enabled; otherwise a null provider surfaces
        // as a NullPointerException on the first injection.
        assert accountProvider != null;
        this.accountProvider = accountProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
    }

    public static MembersInjector<ProfileFragment> create(javax.inject.Provider<SessionManager> accountProvider, javax.inject.Provider<UserProfileManager> userManagerProvider)
    {
        return new ProfileFragment_MembersInjector(accountProvider, userManagerProvider);
    }

    @Override
    public void injectMembers(ProfileFragment instance) {
        injectFields(instance);
    }

    /**
     * Because this is public, code holding this injector can refill the fields of an already
     * injected fragment; each call replaces both references.
     */
    public void injectFields(ProfileFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mSession = this.accountProvider.get();
        instance.mUserManager = this.userManagerProvider.get();
    }
}
