/*
 * Fills a SocialTermsFragment with a RoadblockManager in settingsManager and an
 * AccountSettingsManager in termsManager. Both providers come in through the constructor or
 * create, and injectMembers reads one value from each, in that order.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.RoadblockManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SocialTermsFragment_MembersInjector implements MembersInjector<SocialTermsFragment> {

    private final Provider<RoadblockManager> settingsManagerProvider;

    private final Provider<AccountSettingsManager> termsManagerProvider;

    public SocialTermsFragment_MembersInjector(Provider<RoadblockManager> settingsManagerProvider,
            Provider<AccountSettingsManager> termsManagerProvider) {
        assert settingsManagerProvider != null;
        this.settingsManagerProvider = settingsManagerProvider;
        assert termsManagerProvider != null;
        this.termsManagerProvider = termsManagerProvider;
    }

    @Override
    public void injectMembers(SocialTermsFragment instance) {
        // The null check runs first, so a null fragment throws NullPointerException without either
        // provider being called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.settingsManager = this.settingsManagerProvider.get();
        // termsManager is set after settingsManager, so if the first get() throws, termsManager is
        // not assigned.
        instance.termsManager = this.termsManagerProvider.get();
    }

    public static MembersInjector<SocialTermsFragment> create(Provider<RoadblockManager> settingsManagerProvider,
        Provider<AccountSettingsManager> termsManagerProvider) {
        return new SocialTermsFragment_MembersInjector(settingsManagerProvider, termsManagerProvider);
    }
}
