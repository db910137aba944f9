/*
 * Fills a SubscriptionPayWallFragment with a view-model factory, a session manager and an
 * analytics tracker. Only injectMembers sets them, since there are no per-field static setters.
 * The provider names differ from what they yield: presenterProvider gives the ViewModelFactory,
 * dataManagerProvider the SessionManager, and preferencesProvider the AnalyticsTracker.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SubscriptionPayWallFragment_MembersInjector implements MembersInjector<SubscriptionPayWallFragment> {
    private final Provider<ViewModelFactory> presenterProvider;
    private final Provider<SessionManager> dataManagerProvider;
    private final Provider<AnalyticsTracker> preferencesProvider;

    public SubscriptionPayWallFragment_MembersInjector(Provider<ViewModelFactory> presenterProvider, Provider<SessionManager> dataManagerProvider, Provider<AnalyticsTracker> preferencesProvider) {
        // The parentheses do not change the assert. It is checked only with assertions enabled, so
        // a null provider may otherwise be stored.
        assert (presenterProvider != null);
        this.presenterProvider = presenterProvider;
        assert (dataManagerProvider != null);
        this.dataManagerProvider = dataManagerProvider;
        assert (preferencesProvider != null);
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<SubscriptionPayWallFragment> create(Provider<ViewModelFactory> presenterProvider, Provider<SessionManager> dataManagerProvider, Provider<AnalyticsTracker> preferencesProvider) {
        return new SubscriptionPayWallFragment_MembersInjector(presenterProvider, dataManagerProvider, preferencesProvider);
    }

    @Override
    public void injectMembers(SubscriptionPayWallFragment upsellFragment) {
        // The upsellFragment parameter is the fragment being filled; null throws before any
        // provider is asked.
        if (upsellFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Set in the order factory, session, analytics. A throwing get leaves the fields
            // before it set and those after it unchanged.
            upsellFragment.viewModelFactory = this.presenterProvider.get();
            upsellFragment.session = this.dataManagerProvider.get();
            upsellFragment.analytics = this.preferencesProvider.get();
        }
    }
}
