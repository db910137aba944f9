/*
 * Supplies PhotoUploadManager objects. Each get() asks three providers for constructor arguments,
 * builds the manager, then applies member injection to it. create() is the static entry point and
 * only wraps its four arguments in a new factory. The factory keeps no state beyond these
 * references.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PhotoUploadManager_Factory implements Factory<PhotoUploadManager> {
  private final MembersInjector<PhotoUploadManager> membersInjector;
  private final Provider<ReactiveAPIManager> reactiveAPIManagerProvider;
  /**
   * Supplies the ActionDispatcher passed as the manager's second constructor argument.
   */
  private final Provider<ActionDispatcher> userSessionProvider;
  /**
   * Supplies the SessionManager.PingHolder passed as the third constructor argument.
   */
  private final Provider<SessionManager.PingHolder> settingsProvider;

  public PhotoUploadManager_Factory(
      MembersInjector<PhotoUploadManager> membersInjector, 
      Provider<ReactiveAPIManager> reactiveAPIManagerProvider, 
      Provider<ActionDispatcher> userSessionProvider, 
      Provider<SessionManager.PingHolder> settingsProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert reactiveAPIManagerProvider != null;
    this.reactiveAPIManagerProvider = reactiveAPIManagerProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PhotoUploadManager get() {
    // Java evaluates arguments left to right, so the providers are called in declaration order.
    // Whether each call returns a shared or a new object depends on the provider given.
    return MembersInjectors.injectMembers(
        membersInjector,
        new PhotoUploadManager(
            reactiveAPIManagerProvider.get(), userSessionProvider.get(), settingsProvider.get()));
  }

  public static Factory<PhotoUploadManager> create(
      MembersInjector<PhotoUploadManager> membersInjector,
      Provider<ReactiveAPIManager> reactiveAPIManagerProvider,
      Provider<ActionDispatcher> userSessionProvider,
      Provider<SessionManager.PingHolder> settingsProvider) {
    return new PhotoUploadManager_Factory(
        membersInjector, reactiveAPIManagerProvider, userSessionProvider, settingsProvider);
  }
}
