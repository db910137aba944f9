/*
 * Dagger members injector that sets AutoReplyReceivingFragment's apiManager from a provider, with
 * create as a factory for the constructor.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AutoReplyReceivingFragmentInjector implements MembersInjector<AutoReplyReceivingFragment> {
    private final Provider<ReactiveAPIManager> apiManagerProvider;

    public AutoReplyReceivingFragmentInjector(Provider<ReactiveAPIManager> apiManagerProvider) {
        // Checked only when Java assertions are enabled.
        assert apiManagerProvider != null;
        this.apiManagerProvider = apiManagerProvider;
    }

    public static MembersInjector<AutoReplyReceivingFragment> create(Provider<ReactiveAPIManager> apiManagerProvider) {
        return new AutoReplyReceivingFragmentInjector(apiManagerProvider);
    }

    @Override
    public void injectMembers(AutoReplyReceivingFragment instance) {
        // A null fragment fails here, before apiManagerProvider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // This runs a new get() on every injection; the fragment uses the result in onCreateView.
        instance.apiManager = apiManagerProvider.get();
    }
}
