/*
 * Gives a SmartPickSettingsFragment its smartPickManager from a Provider of SmartPickManager kept
 * in dataManagerProvider. Construction, directly or through create, only stores the provider; the
 * value is fetched on each injectMembers call.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import javax.inject.Provider;

import com.cyderix.cyderix.data.managers.SmartPickManager;

import dagger.MembersInjector;

public final class SmartPickSettingsFragment_MembersInjector implements MembersInjector<SmartPickSettingsFragment> {

    private final Provider<SmartPickManager> dataManagerProvider;

    public SmartPickSettingsFragment_MembersInjector(Provider<SmartPickManager> dataManagerProvider) {
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public void injectMembers(SmartPickSettingsFragment instance) {
        // A null fragment is rejected with NullPointerException before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.smartPickManager = dataManagerProvider.get();
    }

    public static MembersInjector<SmartPickSettingsFragment> create(Provider<SmartPickManager> dataManagerProvider) {
        return new SmartPickSettingsFragment_MembersInjector(dataManagerProvider);
    }
}
