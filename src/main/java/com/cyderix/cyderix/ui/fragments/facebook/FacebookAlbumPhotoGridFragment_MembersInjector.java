/*
 * Dagger members injector for FacebookAlbumPhotoGridFragment that holds a FacebookManager provider
 * and a ViewModelFactory provider. injectMembers copies one value from each into the fragment's
 * facebookManager and viewModelFactory fields. Build it with create, then call injectMembers for
 * each fragment.
 */
package com.cyderix.cyderix.ui.fragments.facebook;

import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FacebookAlbumPhotoGridFragment_MembersInjector implements MembersInjector<FacebookAlbumPhotoGridFragment> {
  private final Provider<FacebookManager> userManagerProvider;
  private final Provider<ViewModelFactory> managerProvider;

  public FacebookAlbumPhotoGridFragment_MembersInjector(Provider<FacebookManager> userManagerProvider, Provider<ViewModelFactory> managerProvider) {  
    // The assert checks only when assertions are enabled; otherwise a null provider is stored and
    // fails later with a NullPointerException at get().
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<FacebookAlbumPhotoGridFragment> create(Provider<FacebookManager> userManagerProvider, Provider<ViewModelFactory> managerProvider) {
    return new FacebookAlbumPhotoGridFragment_MembersInjector(userManagerProvider, managerProvider);
  }

  @Override
  public void injectMembers(FacebookAlbumPhotoGridFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.facebookManager = userManagerProvider.get();
    instance.viewModelFactory = managerProvider.get();
  }

}
