/*
 * Sets the session field of a HideAndSeekFragment from a Provider of SessionManager held in
 * coinManagerProvider. The provider is stored at construction, and each injectMembers call
 * forwards to injectFields, which reads one value from it.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class HideAndSeekFragment_MembersInjector implements MembersInjector<HideAndSeekFragment> {
    private final Provider<SessionManager> coinManagerProvider;
    
    public HideAndSeekFragment_MembersInjector(Provider<SessionManager> coinManagerProvider) {    
        // This assert runs only when the JVM has assertions enabled. Without them a null provider
        // is stored and fails later at get().
        assert coinManagerProvider != null;
        this.coinManagerProvider = coinManagerProvider;
    }

    public static MembersInjector<HideAndSeekFragment> create(Provider<SessionManager> coinManagerProvider) {
        return new HideAndSeekFragment_MembersInjector(coinManagerProvider);
    }

    @Override
    public void injectMembers(HideAndSeekFragment instance) {
        injectFields(instance);

    }

    public void injectFields(HideAndSeekFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = coinManagerProvider.get();
    }

}
