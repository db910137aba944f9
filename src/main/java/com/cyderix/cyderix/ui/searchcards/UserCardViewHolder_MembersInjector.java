/*
 * Injects into a UserCardViewHolder after it is constructed. create and the constructor only keep
 * the provider, so the holder must not use dataManager before injectMembers has run on it.
 */
package com.cyderix.cyderix.ui.searchcards;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the dataManager field of a UserCardViewHolder from the provider on each injection.
 */
public final class UserCardViewHolder_MembersInjector implements MembersInjector<UserCardViewHolder> {
    private final Provider<SessionManager> managerProvider;

    public UserCardViewHolder_MembersInjector(Provider<SessionManager> managerProvider) {
        assert managerProvider != null;
        this.managerProvider = managerProvider;
    }

    @Override
    public void injectMembers(UserCardViewHolder instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider decides whether each holder gets a shared SessionManager or a new one; this
        // method adds no caching.
        instance.dataManager = managerProvider.get();
    }

    public static MembersInjector<UserCardViewHolder> create(
            Provider<SessionManager> managerProvider) {
        return new UserCardViewHolder_MembersInjector(managerProvider);
    }
}
