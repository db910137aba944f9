/*
 * Dagger members injector for ProfilePhotoOrganizerFragment that fills three fields: the session,
 * the view-model factory and an ActionDispatcher. Each comes from its own provider, with one get()
 * per field per injection. injectMembers hands off to injectFields, and create is a static factory
 * equal to calling the constructor.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

public final class ProfilePhotoOrganizerFragmentInjector implements dagger.MembersInjector<ProfilePhotoOrganizerFragment> {
    private final javax.inject.Provider<com.cyderix.cyderix.data.managers.SessionManager> sessionProvider;

    private final javax.inject.Provider<com.cyderix.cyderix.ui.viewmodel.ViewModelFactory> viewModelProvider;

    private final javax.inject.Provider<com.cyderix.cyderix.data.managers.ActionDispatcher> dataManagerProvider;

    public ProfilePhotoOrganizerFragmentInjector(
            javax.inject.Provider<com.cyderix.cyderix.data.managers.SessionManager> sessionProvider,
            javax.inject.Provider<com.cyderix.cyderix.ui.viewmodel.ViewModelFactory> viewModelProvider,
            javax.inject.Provider<com.cyderix.cyderix.data.managers.ActionDispatcher> dataManagerProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is stored
        // and throws at the first injection.
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert viewModelProvider != null;
        this.viewModelProvider = viewModelProvider;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public void injectMembers(ProfilePhotoOrganizerFragment instance) {
        injectFields(instance);
    }

    public static dagger.MembersInjector<ProfilePhotoOrganizerFragment> create(
            javax.inject.Provider<com.cyderix.cyderix.data.managers.SessionManager> sessionProvider,
            javax.inject.Provider<com.cyderix.cyderix.ui.viewmodel.ViewModelFactory> viewModelProvider,
            javax.inject.Provider<com.cyderix.cyderix.data.managers.ActionDispatcher> dataManagerProvider) {
        return new ProfilePhotoOrganizerFragmentInjector(sessionProvider, viewModelProvider, dataManagerProvider);
    }

    public void injectFields(ProfilePhotoOrganizerFragment instance) {
        // A null fragment is rejected before any provider is touched, so no field is left partly
        // set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set in this order; if a provider throws, the fields after it stay unset.
        instance.mSession = sessionProvider.get();
        instance.mViewModelFactory = viewModelProvider.get();
        // The ActionDispatcher provider feeds the field named mEventBusManager.
        instance.mEventBusManager = dataManagerProvider.get();
    }
}
