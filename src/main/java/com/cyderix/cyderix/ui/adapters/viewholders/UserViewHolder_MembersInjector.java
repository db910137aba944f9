/*
 * Built through create or the constructor; each injection asks the AppSession provider again
 * rather than caching one value.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import com.cyderix.cyderix.data.managers.AppSession;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets UserViewHolder.dataManager from the provider. A null instance throws
 * NullPointerException.
 */
public final class UserViewHolder_MembersInjector implements MembersInjector<UserViewHolder> {
    private final Provider<AppSession> dataManagerProvider;

    public static MembersInjector<UserViewHolder> create(Provider<AppSession> provider) {
        return new UserViewHolder_MembersInjector(provider);
    }

    @Override
    public void injectMembers(UserViewHolder instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Whether holders share one AppSession depends on the provider's scope.
            instance.dataManager = this.dataManagerProvider.get();
        }
    }

    public UserViewHolder_MembersInjector(Provider<AppSession> provider) {
        // The assert runs only with assertions enabled; otherwise a null provider is kept and
        // fails with NullPointerException at the first injection.
        assert provider != null;
        this.dataManagerProvider = provider;
    }
}
