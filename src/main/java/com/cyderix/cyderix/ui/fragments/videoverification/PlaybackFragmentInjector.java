/*
 * Sets the manager field of a VideoVerificationPlaybackFragment from a VideoVerificationManager
 * provider, reading the provider once on each injectMembers call.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import com.cyderix.cyderix.data.managers.VideoVerificationManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaybackFragmentInjector implements dagger.MembersInjector<VideoVerificationPlaybackFragment> {
  private final Provider<VideoVerificationManager> managerProvider;

  public PlaybackFragmentInjector(Provider<VideoVerificationManager> managerProvider) {
    // The assert runs only when assertions are enabled, so a null provider may instead fail later
    // in injectMembers.
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<VideoVerificationPlaybackFragment> create(Provider<VideoVerificationManager> managerProvider) {
    return new PlaybackFragmentInjector(managerProvider);
  }

  @Override
  public void injectMembers(VideoVerificationPlaybackFragment instance) {
    // A null instance throws before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.manager = managerProvider.get();
  }
}
