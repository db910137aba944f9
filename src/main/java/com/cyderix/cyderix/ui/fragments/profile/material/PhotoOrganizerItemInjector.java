/*
 * Dagger members injector that fills the view-model factory field of a ProfilePhotoOrganizerItem,
 * calling the provider's get() once per injection. Both create and the constructor build it, and
 * injectMembers hands off to injectFields.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

public final class PhotoOrganizerItemInjector implements dagger.MembersInjector<ProfilePhotoOrganizerItem> {
    private final javax.inject.Provider<com.cyderix.cyderix.ui.viewmodel.ViewModelFactory> viewModelProvider;

    public PhotoOrganizerItemInjector(
            javax.inject.Provider<com.cyderix.cyderix.ui.viewmodel.ViewModelFactory> viewModelProvider) {
        // The assert runs only when the JVM has assertions enabled; otherwise a null provider is
        // stored and fails at the first injection.
        assert viewModelProvider != null;
        this.viewModelProvider = viewModelProvider;
    }

    @Override
    public void injectMembers(ProfilePhotoOrganizerItem instance) {
        injectFields(instance);
    }

    public static dagger.MembersInjector<ProfilePhotoOrganizerItem> create(
            javax.inject.Provider<com.cyderix.cyderix.ui.viewmodel.ViewModelFactory> viewModelProvider) {
        return new PhotoOrganizerItemInjector(viewModelProvider);
    }

    public void injectFields(ProfilePhotoOrganizerItem instance) {
        // A null target is rejected before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mViewModelFactory = viewModelProvider.get();
    }
}
