package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the AccountSettingsManager field of EmailSettingsFragment.
 */
public final class EmailSettingsFragmentMembersInjector implements MembersInjector<EmailSettingsFragment> {
    private final Provider<AccountSettingsManager> emailManagerProvider;
    
    public EmailSettingsFragmentMembersInjector(Provider<AccountSettingsManager> emailManagerProvider) {    
        // The provider must be non-null. This is checked only when assertions are enabled.
        assert emailManagerProvider != null;
        this.emailManagerProvider = emailManagerProvider;
    }

    public static MembersInjector<EmailSettingsFragment> create(Provider<AccountSettingsManager> emailManagerProvider) {
        return new EmailSettingsFragmentMembersInjector(emailManagerProvider);
    }

    @Override
    public void injectMembers(EmailSettingsFragment instance) {
        injectFields(instance);

    }

    /**
     * A null instance throws NullPointerException. Otherwise emailManager gets a value from the
     * provider.
     */
    public void injectFields(EmailSettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.emailManager = emailManagerProvider.get();
    }

}
