/*
 * Puts a VideoVerificationManager from the provider into the fragment's cameraFeatures field,
 * reading the provider once on each injectMembers call.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import com.cyderix.cyderix.data.managers.VideoVerificationManager;

import javax.inject.Provider;

public final class VideoVerificationFragmentInjector implements dagger.MembersInjector<VideoVerificationFragment> {
  private final Provider<VideoVerificationManager> managerProvider;

  public VideoVerificationFragmentInjector(Provider<VideoVerificationManager> managerProvider) {
    // This check runs only with assertions on; otherwise a null provider fails at get().
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static dagger.MembersInjector<VideoVerificationFragment> create(Provider<VideoVerificationManager> managerProvider) {
    return new VideoVerificationFragmentInjector(managerProvider);
  }

  @Override
  public void injectMembers(VideoVerificationFragment instance) {
    // Rejects a null target before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cameraFeatures = managerProvider.get();
  }
}
