/*
 * Hands UserViewsFragment its SessionManager: the injector keeps one provider and, on
 * injectMembers, writes what that provider returns straight into the fragment's session field, so
 * that field must stay reachable from this package.
 */
package com.cyderix.cyderix.ui.fragments.userview;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the session into UserViewsFragment; the provider is asked once per injectMembers call.
 */
public final class UserViewsFragment_MembersInjector implements MembersInjector<UserViewsFragment> {
    private final Provider<SessionManager> sessionProvider;

    public UserViewsFragment_MembersInjector(Provider<SessionManager> sessionProvider) {
        // The assert runs only with assertions enabled; otherwise a null provider is kept and
        // fails later at get().
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    public static MembersInjector<UserViewsFragment> create(Provider<SessionManager> sessionProvider) {
        return new UserViewsFragment_MembersInjector(sessionProvider);
    }

    @Override
    public void injectMembers(UserViewsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = sessionProvider.get();
    }
}
