/*
 * Sets the dataManager field of an EditGalleryFragment to a SessionManager from a provider,
 * through injectMembers or the static injectDataManager.
 */
package com.cyderix.cyderix.ui.fragments.editgallery;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditGalleryFragment_MembersInjector implements MembersInjector<EditGalleryFragment> {
  private final Provider<SessionManager> dataManagerProvider;

  public EditGalleryFragment_MembersInjector(Provider<SessionManager> dataManagerProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider surfaces at the first
    // get.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<EditGalleryFragment> create(Provider<SessionManager> dataManagerProvider) {
    return new EditGalleryFragment_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(EditGalleryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = dataManagerProvider.get();
  }

  /**
   * Skips the null check: with a null fragment, get runs and then the field write throws
   * NullPointerException.
   */
  public static void injectDataManager(EditGalleryFragment instance, Provider<SessionManager> dataManagerProvider) {
    instance.dataManager = dataManagerProvider.get();
  }
}
