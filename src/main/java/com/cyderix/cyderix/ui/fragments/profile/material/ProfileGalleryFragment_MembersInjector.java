/*
 * Dagger members injector that writes a SessionManager from its stored provider into the session
 * field of each ProfileGalleryFragment passed to injectMembers.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileGalleryFragment_MembersInjector implements MembersInjector<ProfileGalleryFragment> {
  private final Provider<SessionManager> sessionProvider;

  public ProfileGalleryFragment_MembersInjector(Provider<SessionManager> sessionProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<ProfileGalleryFragment> create(
      Provider<SessionManager> sessionProvider) {
    return new ProfileGalleryFragment_MembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(ProfileGalleryFragment instance) {
    // A null fragment throws here before sessionProvider.get() is called, so the provider is never
    // consulted for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = sessionProvider.get();
  }
}
