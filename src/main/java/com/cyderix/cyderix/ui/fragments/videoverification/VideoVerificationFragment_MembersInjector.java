/*
 * Fills VideoVerificationFragment's cameraFeatures field with a VideoVerificationManager from one
 * provider. injectMembers refuses a null fragment and calls get() once per call;
 * injectCameraFeatures performs the same assignment for a caller that already holds the fragment
 * and provider.
 */
package com.cyderix.cyderix.ui.fragments.videoverification;

import com.cyderix.cyderix.data.managers.VideoVerificationManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VideoVerificationFragment_MembersInjector implements MembersInjector<VideoVerificationFragment> {
  private final Provider<VideoVerificationManager> cameraFeaturesProvider;

  public VideoVerificationFragment_MembersInjector(Provider<VideoVerificationManager> cameraFeaturesProvider) {
    // The assert only runs with assertions enabled; without it a null provider fails at the first
    // get().
    assert cameraFeaturesProvider != null;
    this.cameraFeaturesProvider = cameraFeaturesProvider;
  }

  public static MembersInjector<VideoVerificationFragment> create(Provider<VideoVerificationManager> cameraFeaturesProvider) {
    return new VideoVerificationFragment_MembersInjector(cameraFeaturesProvider);
  }

  @Override
  public void injectMembers(VideoVerificationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cameraFeatures = cameraFeaturesProvider.get();
  }

  public static void injectCameraFeatures(VideoVerificationFragment instance, Provider<VideoVerificationManager> cameraFeaturesProvider) {
    instance.cameraFeatures = cameraFeaturesProvider.get();
  }
}
