/*
 * Puts a SessionManager into the session field of a ProfilePagerViewHolder that already exists.
 * The static create wraps the provider, and each injectMembers call asks the provider again before
 * assigning.
 */
package com.cyderix.cyderix.ui.searchcards;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfilePagerViewHolder_MembersInjector implements MembersInjector<ProfilePagerViewHolder> {
    private final Provider<SessionManager> managerProvider;

    public ProfilePagerViewHolder_MembersInjector(Provider<SessionManager> managerProvider) {
        // This check runs only when Java assertions are enabled; otherwise a null provider is kept
        // and fails at the first injection.
        assert managerProvider != null;
        this.managerProvider = managerProvider;
    }

    @Override
    public void injectMembers(ProfilePagerViewHolder instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = managerProvider.get();
    }

    public static MembersInjector<ProfilePagerViewHolder> create(
            Provider<SessionManager> managerProvider) {
        return new ProfilePagerViewHolder_MembersInjector(managerProvider);
    }
}
