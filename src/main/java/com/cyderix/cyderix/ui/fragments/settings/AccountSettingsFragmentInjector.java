/*
 * Dagger members injector that fills AccountSettingsFragment's four package-visible manager and
 * config fields from their providers, with create as a factory for the constructor. injectMembers
 * must run before the fragment reads those fields; the fragment calls its login component's inject
 * at the start of onCreateView.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountSettingsFragmentInjector implements MembersInjector<AccountSettingsFragment> {
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<UserConfig> userConfigProvider;
    private final Provider<UserProfileManager> settingsManagerProvider;
    private final Provider<AccountSettingsManager> deactivationManagerProvider;

    public AccountSettingsFragmentInjector(
            Provider<SessionManager> sessionManagerProvider,
            Provider<UserConfig> userConfigProvider,
            Provider<UserProfileManager> settingsManagerProvider,
            Provider<AccountSettingsManager> deactivationManagerProvider) {
        // These null checks run only when Java assertions are enabled; otherwise a null provider
        // is stored and fails later, at its get() call.
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert userConfigProvider != null;
        this.userConfigProvider = userConfigProvider;
        assert settingsManagerProvider != null;
        this.settingsManagerProvider = settingsManagerProvider;
        assert deactivationManagerProvider != null;
        this.deactivationManagerProvider = deactivationManagerProvider;
    }

    public static MembersInjector<AccountSettingsFragment> create(
        Provider<SessionManager> sessionManagerProvider,
        Provider<UserConfig> userConfigProvider,
        Provider<UserProfileManager> settingsManagerProvider,
        Provider<AccountSettingsManager> deactivationManagerProvider) {
        return new AccountSettingsFragmentInjector(sessionManagerProvider, userConfigProvider, settingsManagerProvider, deactivationManagerProvider);
    }

    @Override
    public void injectMembers(AccountSettingsFragment instance) {
        // Rejects a null fragment up front with a clear message instead of failing on the first
        // field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call takes a new get() from every provider; whether that returns a shared or a new
        // object depends on how the provider is bound.
        instance.sessionManager = sessionManagerProvider.get();
        instance.userConfig = userConfigProvider.get();
        instance.settingsManager = settingsManagerProvider.get();
        instance.deactivationManager = deactivationManagerProvider.get();
    }
}
