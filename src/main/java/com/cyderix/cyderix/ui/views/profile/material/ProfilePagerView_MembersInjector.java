/*
 * Dagger members injector that assigns ProfilePagerView's package-private dataManager and
 * viewModelFactory fields from their providers, calling get() on each provider every time a view
 * is injected.
 */
package com.cyderix.cyderix.ui.views.profile.material;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfilePagerView_MembersInjector implements MembersInjector<ProfilePagerView> {
    private final Provider<SessionManager> dataManagerProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    @Override
    public void injectMembers(ProfilePagerView instance) {
        injectFields(instance);
    }

    public ProfilePagerView_MembersInjector(Provider<SessionManager> dataManagerProvider2, Provider<ViewModelFactory> viewModelFactoryProvider2) {
        // These asserts check only when Java assertions are enabled.
        assert dataManagerProvider2 != null;
        this.dataManagerProvider = dataManagerProvider2;
        assert viewModelFactoryProvider2 != null;
        this.viewModelFactoryProvider = viewModelFactoryProvider2;
    }

    public static MembersInjector<ProfilePagerView> create(Provider<SessionManager> dataManagerProvider2, Provider<ViewModelFactory> viewModelFactoryProvider2) {
        return new ProfilePagerView_MembersInjector(dataManagerProvider2, viewModelFactoryProvider2);
    }

    /**
     * A null instance throws NullPointerException before either provider is read; dataManager is
     * set before viewModelFactory.
     */
    public void injectFields(ProfilePagerView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = dataManagerProvider.get();
        instance.viewModelFactory = viewModelFactoryProvider.get();
    }
}
