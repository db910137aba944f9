/*
 * Builds VideoVerificationManager instances for the Dagger graph. Each get() asks the RPCHandler
 * provider and then the UserProfileManager provider for a value and passes both to the constructor
 * in that order. It then gives the new object to the members injector so its injected fields are
 * set before it is returned. The three collaborators are fixed when the factory is made and are
 * used for every instance it builds.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class VideoVerificationManager_Factory implements Factory<VideoVerificationManager> {
  private final MembersInjector<VideoVerificationManager> videoManagerProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;
  private final Provider<UserProfileManager> videoCallbackProvider;

  public VideoVerificationManager_Factory(
      MembersInjector<VideoVerificationManager> videoManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserProfileManager> videoCallbackProvider) {  
    // These asserts only run when the JVM has assertions enabled. Otherwise a null provider is
    // stored here and fails with a NullPointerException on the first get().
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
    assert videoCallbackProvider != null;
    this.videoCallbackProvider = videoCallbackProvider;
  }

  @Override
  public VideoVerificationManager get() {  
    return MembersInjectors.injectMembers(
        videoManagerProvider,
        new VideoVerificationManager(rpcHandlerProvider.get(), videoCallbackProvider.get()));
  }

  public static Factory<VideoVerificationManager> create(
      MembersInjector<VideoVerificationManager> videoManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserProfileManager> videoCallbackProvider) {  
    return new VideoVerificationManager_Factory(
        videoManagerProvider, rpcHandlerProvider, videoCallbackProvider);
  }
}
