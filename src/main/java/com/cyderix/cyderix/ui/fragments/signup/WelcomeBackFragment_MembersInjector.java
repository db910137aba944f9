/*
 * Dagger members injector that sets WelcomeBackFragment's public reactiveAPIManager field from a
 * Provider. create only wraps the provider. injectMembers calls Provider.get() once for each
 * fragment it fills, and throws a NullPointerException with a message when given a null fragment.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WelcomeBackFragment_MembersInjector implements MembersInjector<WelcomeBackFragment> {
    private final Provider<ReactiveAPIManager> reactiveAPIManagerProvider;

    public WelcomeBackFragment_MembersInjector(Provider<ReactiveAPIManager> provider) {
        assert provider != null;
        this.reactiveAPIManagerProvider = provider;
    }

    public static MembersInjector<WelcomeBackFragment> create(Provider<ReactiveAPIManager> provider) {
        return new WelcomeBackFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(WelcomeBackFragment welcomeBackFragment) {
        if (welcomeBackFragment != null) {
            welcomeBackFragment.reactiveAPIManager = this.reactiveAPIManagerProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
