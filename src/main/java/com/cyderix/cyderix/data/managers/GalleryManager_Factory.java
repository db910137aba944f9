package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory. Each create() builds a new GalleryManager from the three providers, then runs
 * members injection.
 */
public final class GalleryManager_Factory implements Factory {
  private final MembersInjector<GalleryManager> membersInjector;
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;
  private final Provider<UserProfileManager> galleryRefresherProvider;

  @Override
  public Object get() {
    return create();
  }

  /**
   * The asserts fire only when assertions are enabled. Otherwise a null provider fails later, in
   * create().
   */
  public GalleryManager_Factory(
      MembersInjector<GalleryManager> membersInjector,
      Provider<SessionManager> userManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserProfileManager> galleryRefresherProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
    assert galleryRefresherProvider != null;
    this.galleryRefresherProvider = galleryRefresherProvider;
  }

  public GalleryManager create() {
    return MembersInjectors.injectMembers(
        membersInjector,
        new GalleryManager(
            userManagerProvider.get(),
            rpcHandlerProvider.get(),
            galleryRefresherProvider.get()));
  }

  /**
   * Static entry point that wraps the providers in a factory. No GalleryManager is built until
   * create() runs.
   */
  public static Factory<GalleryManager> create(
      MembersInjector<GalleryManager> membersInjector,
      Provider<SessionManager> userManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserProfileManager> galleryRefresherProvider) {
    return new GalleryManager_Factory(
        membersInjector, userManagerProvider, rpcHandlerProvider, galleryRefresherProvider);
  }
}
