package com.cyderix.cyderix.ui.fragments.profile;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.MembersInjector;

/**
 * Fills the session and analytics tracker fields of a ProfileFragment; each call takes a fresh
 * value from its provider.
 */
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment>
{

    private final javax.inject.Provider<SessionManager> accountProvider;
    private final javax.inject.Provider<AnalyticsTracker> settingsProvider;

    /**
     * Both providers must be non-null; the asserts check this only when assertions are enabled.
     */
    public ProfileFragment_MembersInjector(javax.inject.Provider<SessionManager> accountProvider, javax.inject.Provider<AnalyticsTracker> settingsProvider)
    {
        assert accountProvider != null;
        this.accountProvider = accountProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<ProfileFragment> create(javax.inject.Provider<SessionManager> accountProvider, javax.inject.Provider<AnalyticsTracker> settingsProvider)
    {
        return new ProfileFragment_MembersInjector(accountProvider, settingsProvider);
    }

    @Override
    public void injectMembers(ProfileFragment instance) {
        injectFields(instance);
    }

    /**
     * A null fragment throws NullPointerException before any provider is asked for a value.
     */
    public void injectFields(ProfileFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = this.accountProvider.get();
        instance.analyticsTracker = this.settingsProvider.get();
    }
}
