/*
 * Dagger members injector that assigns ProfileInteractionsView's public viewModelFactory field
 * from a Provider, calling get() on every injection.
 */
package com.cyderix.cyderix.ui.views.profile.material;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileInteractionsView_MembersInjector implements MembersInjector<ProfileInteractionsView> {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    @Override
    public void injectMembers(ProfileInteractionsView instance) {
        injectViewModelFactory(instance);
    }

    public ProfileInteractionsView_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider2) {
        // The assert checks only when Java assertions are enabled.
        assert viewModelFactoryProvider2 != null;
        this.viewModelFactoryProvider = viewModelFactoryProvider2;
    }

    public static MembersInjector<ProfileInteractionsView> create(Provider<ViewModelFactory> viewModelFactoryProvider2) {
        return new ProfileInteractionsView_MembersInjector(viewModelFactoryProvider2);
    }

    public void injectViewModelFactory(ProfileInteractionsView instance) {
        // A null instance throws NullPointerException before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.viewModelFactory = viewModelFactoryProvider.get();
    }
}
