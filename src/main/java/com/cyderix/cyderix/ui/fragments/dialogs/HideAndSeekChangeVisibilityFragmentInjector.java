/*
 * Fills the session and analytics fields of a HideAndSeekChangeVisibilityFragment from two Dagger
 * providers, through Dagger's MembersInjector interface.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class HideAndSeekChangeVisibilityFragmentInjector implements MembersInjector<HideAndSeekChangeVisibilityFragment> {
    /**
     * Each provider is asked once per injection, so whether fragments share instances depends on
     * how each provider is scoped.
     */
    private final Provider<SessionManager> dataManagerProvider;
    private final Provider<AnalyticsTracker> trackerProvider;

    @Override
    public void injectMembers(final HideAndSeekChangeVisibilityFragment fragment) {
        injectFields(fragment);
    }

    public HideAndSeekChangeVisibilityFragmentInjector(final Provider<SessionManager> dataManagerProvider, final Provider<AnalyticsTracker> trackerProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider shows up
        // later as a NullPointerException inside injectFields.
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;

        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<HideAndSeekChangeVisibilityFragment> create(final Provider<SessionManager> dataManagerProvider,
            final Provider<AnalyticsTracker> trackerProvider) {
        return new HideAndSeekChangeVisibilityFragmentInjector(dataManagerProvider, trackerProvider);
    }

    public void injectFields(final HideAndSeekChangeVisibilityFragment fragment) {
        // Rejects a null fragment with an explicit message before touching any of its fields.
        if (fragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        fragment.session = dataManagerProvider.get();
        fragment.analytics = trackerProvider.get();
    }

}
