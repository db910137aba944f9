/*
 * Sets the session field of an existing BoostUpsellViewHolder from a SessionManager provider,
 * which is stored as dataManagerProvider. create and the constructor only keep the provider; the
 * lookup waits until injectMembers runs.
 */
package com.cyderix.cyderix.ui.searchcards;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BoostUpsellViewHolder_MembersInjector implements MembersInjector<BoostUpsellViewHolder> {
    private final Provider<SessionManager> dataManagerProvider;

    public static MembersInjector<BoostUpsellViewHolder> create(Provider<SessionManager> provider) {
        return new BoostUpsellViewHolder_MembersInjector(provider);
    }

    @Override
    public void injectMembers(BoostUpsellViewHolder instance) {
        // A null holder fails here at once with NullPointerException, not later at the field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.session = this.dataManagerProvider.get();
        }
    }

    public BoostUpsellViewHolder_MembersInjector(Provider<SessionManager> provider) {
        assert provider != null;
        this.dataManagerProvider = provider;
    }
}
