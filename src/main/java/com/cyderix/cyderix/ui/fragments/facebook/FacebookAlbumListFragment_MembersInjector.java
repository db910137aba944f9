/*
 * Dagger members injector that sets the viewModelFactory field of a FacebookAlbumListFragment from
 * a stored Provider<ViewModelFactory>. It is built once through create or the constructor, and
 * injectMembers is then called for each fragment instance.
 */
package com.cyderix.cyderix.ui.fragments.facebook;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FacebookAlbumListFragment_MembersInjector implements MembersInjector<FacebookAlbumListFragment> {
  private final Provider<ViewModelFactory> managerProvider;

  public FacebookAlbumListFragment_MembersInjector(Provider<ViewModelFactory> managerProvider) {  
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<FacebookAlbumListFragment> create(Provider<ViewModelFactory> managerProvider) {
    return new FacebookAlbumListFragment_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(FacebookAlbumListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() anew on every injection, so what the fragment receives depends on how the
    // provider's binding is scoped.
    instance.viewModelFactory = managerProvider.get();
  }

}
