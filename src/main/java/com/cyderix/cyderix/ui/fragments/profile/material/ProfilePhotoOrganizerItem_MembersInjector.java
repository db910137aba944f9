/*
 * Dagger members injector that gives a ProfilePhotoOrganizerItem its mViewModelFactory. It does
 * this either through injectMembers with the provider stored at construction or through the static
 * injectMViewModelFactory with a provider passed on each call.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfilePhotoOrganizerItem_MembersInjector implements MembersInjector<ProfilePhotoOrganizerItem> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ProfilePhotoOrganizerItem_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    assert viewModelFactoryProvider != null;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ProfilePhotoOrganizerItem> create(Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ProfilePhotoOrganizerItem_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ProfilePhotoOrganizerItem instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewModelFactory = viewModelFactoryProvider.get();
  }

  /**
   * There is no null check here, so a null item fails with a NullPointerException on the field
   * write, not with the message injectMembers uses.
   */
  public static void injectMViewModelFactory(ProfilePhotoOrganizerItem instance, Provider<ViewModelFactory> viewModelFactoryProvider) {
    instance.mViewModelFactory = viewModelFactoryProvider.get();
  }
}
