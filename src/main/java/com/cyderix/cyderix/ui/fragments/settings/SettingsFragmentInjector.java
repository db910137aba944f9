/*
 * Dagger members injector for SettingsFragment: it holds providers for the application and the
 * SessionManager, and on each injectMembers call it copies one value from each into the fragment's
 * application and session fields.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsFragmentInjector implements MembersInjector<SettingsFragment> {
    private final Provider<CyderixApplication> applicationProvider;

    private final Provider<SessionManager> dataManagerProvider;

    /**
     * The asserts only run when assertions are enabled; without them a null provider is stored and
     * fails with NullPointerException when injectMembers calls get on it.
     */
    public SettingsFragmentInjector(Provider<CyderixApplication> applicationProvider, Provider<SessionManager> dataManagerProvider) {
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public void injectMembers(SettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The application is set before the session, and each call asks each provider again.
        // Whether repeated injections share instances therefore depends on how the providers are
        // scoped.
        instance.application = applicationProvider.get();
        instance.session = dataManagerProvider.get();
    }

    /**
     * Static factory returning a new injector around the two providers.
     */
    public static MembersInjector<SettingsFragment> create(Provider<CyderixApplication> applicationProvider, Provider<SessionManager> dataManagerProvider) {
        return new SettingsFragmentInjector(applicationProvider, dataManagerProvider);
    }
}
