/*
 * Sets the dataManager field of a WinkReplySettingsFragment to a SessionManager drawn from
 * dataManagerProvider. create and the constructor only keep the provider, and injectMembers does
 * the null check and the one assignment.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import javax.inject.Provider;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

public final class WinkReplySettingsFragment_MembersInjector implements MembersInjector<WinkReplySettingsFragment> {

    private final Provider<SessionManager> dataManagerProvider;

    public WinkReplySettingsFragment_MembersInjector(Provider<SessionManager> dataManagerProvider) {
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public void injectMembers(WinkReplySettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called once per injectMembers call, so each fragment receives whatever the
        // provider returns at that moment.
        instance.dataManager = dataManagerProvider.get();
    }

    public static MembersInjector<WinkReplySettingsFragment> create(Provider<SessionManager> dataManagerProvider) {
        return new WinkReplySettingsFragment_MembersInjector(dataManagerProvider);
    }
}
