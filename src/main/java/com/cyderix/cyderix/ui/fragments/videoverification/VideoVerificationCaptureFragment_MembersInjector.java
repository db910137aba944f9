/*
 * Fills VideoVerificationCaptureFragment's manager field from a single VideoVerificationManager
 * provider: injectMembers rejects a null fragment and then calls get() once, while injectManager
 * does the same assignment without the null check.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import com.cyderix.cyderix.data.managers.VideoVerificationManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoVerificationCaptureFragment_MembersInjector implements MembersInjector<VideoVerificationCaptureFragment> {
  private final Provider<VideoVerificationManager> managerProvider;

  public VideoVerificationCaptureFragment_MembersInjector(Provider<VideoVerificationManager> managerProvider) {
    // Only checked with assertions enabled; a null provider otherwise fails at its first get().
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<VideoVerificationCaptureFragment> create(Provider<VideoVerificationManager> managerProvider) {
    return new VideoVerificationCaptureFragment_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(VideoVerificationCaptureFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.manager = managerProvider.get();
  }

  /**
   * Passing a null instance here throws NullPointerException on the field write.
   */
  public static void injectManager(VideoVerificationCaptureFragment instance, Provider<VideoVerificationManager> managerProvider) {
    instance.manager = managerProvider.get();
  }
}
