/*
 * Fills the emailManager field of an EmailSettingsFragment with an AccountSettingsManager from the
 * provider given at construction. The constructor or create builds the injector once, and each
 * injectMembers call hands the fragment to injectFields, which does the work.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EmailSettingsFragment_MembersInjector implements MembersInjector<EmailSettingsFragment> {
    private final Provider<AccountSettingsManager> emailManagerProvider;
    
    public EmailSettingsFragment_MembersInjector(Provider<AccountSettingsManager> emailManagerProvider) {    
        assert emailManagerProvider != null;
        this.emailManagerProvider = emailManagerProvider;
    }

    public static MembersInjector<EmailSettingsFragment> create(Provider<AccountSettingsManager> emailManagerProvider) {
        return new EmailSettingsFragment_MembersInjector(emailManagerProvider);
    }

    @Override
    public void injectMembers(EmailSettingsFragment instance) {
        injectFields(instance);

    }

    /**
     * A null fragment is rejected before the provider is called, so get() never runs for a null
     * target.
     */
    public void injectFields(EmailSettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.emailManager = emailManagerProvider.get();
    }

}
