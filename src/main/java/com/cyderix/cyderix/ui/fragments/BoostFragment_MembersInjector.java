/*
 * Fills BoostFragment's session, boostManager and hideAndSeekManager fields from three providers.
 * injectMembers delegates to injectFields, which checks for null and then asks each provider in
 * turn.
 */
package com.cyderix.cyderix.ui.fragments;

import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.HideAndSeekManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BoostFragment_MembersInjector implements MembersInjector<BoostFragment> {
    /**
     * The provider names differ from their targets: sessionState feeds session, facebookManager
     * feeds boostManager, and dataManager feeds hideAndSeekManager.
     */
    private final Provider<SessionManager> sessionState;
    private final Provider<BoostManager> facebookManager;
    private final Provider<HideAndSeekManager> dataManager;

    /**
     * The argument order (session, boost, hide-and-seek) is the order create passes on; the three
     * provider types differ, so a swapped pair does not compile.
     */
    public BoostFragment_MembersInjector(Provider<SessionManager> sessionState, Provider<BoostManager> facebookManager, Provider<HideAndSeekManager> dataManager) {
        assert sessionState != null;
        this.sessionState = sessionState;
        assert facebookManager != null;
        this.facebookManager = facebookManager;

        assert dataManager != null;
        this.dataManager = dataManager;
    }

    public static MembersInjector<BoostFragment> create(Provider<SessionManager> sessionState, Provider<BoostManager> facebookManager, Provider<HideAndSeekManager> dataManager) {
        return new BoostFragment_MembersInjector(sessionState, facebookManager, dataManager);
    }

    @Override
    public void injectMembers(BoostFragment instance) {
        injectFields(instance);
    }

    public void injectFields(BoostFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() runs on every injection, so fragments share managers only as far as the
        // providers' scopes allow.
        instance.session = sessionState.get();
        instance.boostManager = facebookManager.get();

        instance.hideAndSeekManager = dataManager.get();
    }
}
