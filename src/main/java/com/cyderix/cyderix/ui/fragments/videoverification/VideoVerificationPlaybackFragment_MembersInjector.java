/*
 * Gives VideoVerificationPlaybackFragment its manager field from a VideoVerificationManager
 * provider, one get() per injectMembers call after a null check on the fragment; injectManager
 * writes the field the same way without that check.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import com.cyderix.cyderix.data.managers.VideoVerificationManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoVerificationPlaybackFragment_MembersInjector implements MembersInjector<VideoVerificationPlaybackFragment> {
  private final Provider<VideoVerificationManager> managerProvider;

  public VideoVerificationPlaybackFragment_MembersInjector(Provider<VideoVerificationManager> managerProvider) {
    // Checked only with assertions enabled; otherwise a null provider shows up at the first get().
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<VideoVerificationPlaybackFragment> create(Provider<VideoVerificationManager> managerProvider) {
    return new VideoVerificationPlaybackFragment_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(VideoVerificationPlaybackFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get(), so whether instances are shared is up to the provider.
    instance.manager = managerProvider.get();
  }

  public static void injectManager(VideoVerificationPlaybackFragment instance, Provider<VideoVerificationManager> managerProvider) {
    instance.manager = managerProvider.get();
  }
}
