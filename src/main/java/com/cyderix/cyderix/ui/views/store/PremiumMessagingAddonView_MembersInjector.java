/*
 * Dagger member injector that fills the viewModelFactory field of a PremiumMessagingAddonView from
 * the provider it was built with. injectMembers casts its argument and delegates to injectView,
 * which calls provider.get() on every injection and rejects a null target with a
 * NullPointerException.
 */
package com.cyderix.cyderix.ui.views.store;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PremiumMessagingAddonView_MembersInjector implements MembersInjector {
    private final Provider<ViewModelFactory> provider;

    public static MembersInjector<PremiumMessagingAddonView> create(Provider<ViewModelFactory> viewModelFactory) {
        return new PremiumMessagingAddonView_MembersInjector(viewModelFactory);
    }

    public void injectView(PremiumMessagingAddonView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.viewModelFactory = (ViewModelFactory) this.provider.get();
        }
    }

    public PremiumMessagingAddonView_MembersInjector(Provider<ViewModelFactory> viewModelFactory) {
        // This assert only runs when JVM assertions are enabled.
        assert viewModelFactory != null;
        this.provider = viewModelFactory;
    }

    @Override
    public void injectMembers(Object view) {
        this.injectView((PremiumMessagingAddonView)view);
    }
}
