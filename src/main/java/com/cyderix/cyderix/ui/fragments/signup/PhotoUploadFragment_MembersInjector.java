/*
 * Writes a SessionManager from userManagerProvider into the userManager field of each
 * PhotoUploadFragment passed to injectMembers. The constructor and create just keep the provider.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhotoUploadFragment_MembersInjector implements MembersInjector<PhotoUploadFragment> {
  private final Provider<SessionManager> userManagerProvider;

  public PhotoUploadFragment_MembersInjector(Provider<SessionManager> userManagerProvider) {
    // This assert is checked only when assertions are enabled.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<PhotoUploadFragment> create(Provider<SessionManager> userManagerProvider) {
      return new PhotoUploadFragment_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(PhotoUploadFragment instance) {
    // The guard comes before get(), so passing null throws NullPointerException without touching
    // the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = this.userManagerProvider.get();
  }
}
