package com.cyderix.cyderix.ui.fragments.profile.material;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the SessionManager into ProfileGalleryFragment's package-private session field.
 */
public final class ProfileGalleryFragmentMembersInjector implements MembersInjector<ProfileGalleryFragment> {
  private final Provider<SessionManager> sessionProvider;

  public ProfileGalleryFragmentMembersInjector(Provider<SessionManager> sessionProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<ProfileGalleryFragment> create(
      Provider<SessionManager> sessionProvider) {
    return new ProfileGalleryFragmentMembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(ProfileGalleryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() is made on every injection; the field is overwritten each time.
    instance.session = sessionProvider.get();
  }
}
