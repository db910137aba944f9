/*
 * Dagger members injector for EditGalleryFragment: create wraps a SessionManager provider, and
 * each injectMembers call asks that provider for a SessionManager and stores it in the fragment's
 * dataManager field.
 */
package com.cyderix.cyderix.ui.fragments.editgallery;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditGalleryFragmentInjector implements MembersInjector<EditGalleryFragment> {
  private final Provider<SessionManager> userManagerProvider;

  public EditGalleryFragmentInjector(Provider<SessionManager> userManagerProvider) {  
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<EditGalleryFragment> create(Provider<SessionManager> userManagerProvider) {
    return new EditGalleryFragmentInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(EditGalleryFragment instance) {
    // A null fragment fails with a NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = userManagerProvider.get();
  }

}
