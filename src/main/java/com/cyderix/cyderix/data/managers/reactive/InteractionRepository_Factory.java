/*
 * Builds InteractionRepository instances. Each get() asks seven providers for their values and
 * passes them to the constructor in this order: SessionManager, ConvoManager, ConversationManager,
 * ReactiveAPIManager, SecretLastPageCache, UserProfileManager, UserCache. It then runs the members
 * injector on the new object and returns it. Java evaluates arguments left to right, so the
 * providers are queried in that order, and field injection only happens after construction
 * completes.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class InteractionRepository_Factory implements Factory<InteractionRepository> {
  /**
   * Fills the repository's injected fields after the constructor returns; it supplies no
   * constructor argument.
   */
  private final MembersInjector<InteractionRepository> messageSenderProvider;

  private final Provider<SessionManager> dataManagerProvider;

  private final Provider<ConvoManager> userManagerProvider;

  private final Provider<ConversationManager> sessionManagerProvider;

  private final Provider<ReactiveAPIManager> apiManagerProvider;

  private final Provider<SecretLastPageCache> callToActionManagerProvider;

  /**
   * Supplies the UserProfileManager, the sixth constructor argument.
   */
  private final Provider<UserProfileManager> userCacheProvider;

  /**
   * Supplies the UserCache, the last constructor argument; UserCache_Factory in this package
   * builds that type from a PhotoSetManager, a UserProfileManager and a ReactiveAPIManager.
   */
  private final Provider<UserCache> userRepositoryProvider;

  /**
   * sessionManagerProvider supplies the ConversationManager that the constructor takes as
   * photoManager, and userManagerProvider supplies the ConvoManager.
   */
  public InteractionRepository_Factory(
      MembersInjector<InteractionRepository> messageSenderProvider,
      Provider<SessionManager> dataManagerProvider,
      Provider<ConvoManager> userManagerProvider,
      Provider<ConversationManager> sessionManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<SecretLastPageCache> callToActionManagerProvider,
      Provider<UserProfileManager> userCacheProvider,
      Provider<UserCache> userRepositoryProvider) {
    // These asserts guard nothing unless assertions are enabled; a null provider then fails on the
    // first get() instead of here.
    assert messageSenderProvider != null;
    this.messageSenderProvider = messageSenderProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
    assert callToActionManagerProvider != null;
    this.callToActionManagerProvider = callToActionManagerProvider;
    assert userCacheProvider != null;
    this.userCacheProvider = userCacheProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public InteractionRepository get() {
    // injectMembers returns the same object it was given, after its members are set, so the caller
    // receives the repository fully injected.
    return MembersInjectors.injectMembers(
        messageSenderProvider,
        new InteractionRepository(
            dataManagerProvider.get(),
            userManagerProvider.get(),
            sessionManagerProvider.get(),
            apiManagerProvider.get(),
            callToActionManagerProvider.get(),
            userCacheProvider.get(),
            userRepositoryProvider.get()));
  }

  /**
   * Takes the providers in the same order as the constructor and returns a new factory around
   * them; nothing is cached between calls.
   */
  public static Factory<InteractionRepository> create(
      MembersInjector<InteractionRepository> messageSenderProvider,
      Provider<SessionManager> dataManagerProvider,
      Provider<ConvoManager> userManagerProvider,
      Provider<ConversationManager> sessionManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider,
      Provider<SecretLastPageCache> callToActionManagerProvider,
      Provider<UserProfileManager> userCacheProvider,
      Provider<UserCache> userRepositoryProvider) {
    return new InteractionRepository_Factory(
        messageSenderProvider,
        dataManagerProvider,
        userManagerProvider,
        sessionManagerProvider,
        apiManagerProvider,
        callToActionManagerProvider,
        userCacheProvider,
        userRepositoryProvider);
  }
}
