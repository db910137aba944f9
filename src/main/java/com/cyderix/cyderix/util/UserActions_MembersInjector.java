/*
 * Dagger MembersInjector for UserActions. It holds five providers, and on injectMembers it takes
 * one object from each and hands it to the matching setter of the instance. create and the
 * constructor take the providers in the same order, and injectManagers calls the setters in that
 * order: session, conversations preview, mutuals, one-inbox preview and tap target. Each get()
 * call happens once per injection, so whether instances are shared depends on how each provider is
 * bound.
 */
package com.cyderix.cyderix.util;

import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.TutorialStateTracker;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings("all")
public final class UserActions_MembersInjector implements MembersInjector<UserActions> {
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<ConversationManager> apiManagerProvider;
  private final Provider<MutualsManager> requestQueueProvider;
  private final Provider<InboxManager> messageManagerProvider;
  private final Provider<TutorialStateTracker> locationManagerProvider;

  public UserActions_MembersInjector(
      Provider<SessionManager> userManagerProvider,
      Provider<ConversationManager> apiManagerProvider,
      Provider<MutualsManager> requestQueueProvider,
      Provider<InboxManager> messageManagerProvider,
      Provider<TutorialStateTracker> locationManagerProvider) {
    // These null checks run only when Java assertions are enabled.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
    assert requestQueueProvider != null;
    this.requestQueueProvider = requestQueueProvider;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor.
   */
  public static MembersInjector<UserActions> create(
      Provider<SessionManager> userManagerProvider,
      Provider<ConversationManager> apiManagerProvider,
      Provider<MutualsManager> requestQueueProvider,
      Provider<InboxManager> messageManagerProvider,
      Provider<TutorialStateTracker> locationManagerProvider) {
    return new UserActions_MembersInjector(
        userManagerProvider,
        apiManagerProvider,
        requestQueueProvider,
        messageManagerProvider,
        locationManagerProvider);
  }

  public void injectManagers(UserActions instance) {
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's type matches its setter; for example, userManagerProvider supplies the
    // SessionManager passed to setSession.
    instance.setSession(userManagerProvider.get());
    instance.setConversationsPreviewManager(apiManagerProvider.get());
    instance.setMutualsManager(requestQueueProvider.get());
    instance.setOneInboxConvoPreviewManager(messageManagerProvider.get());
    instance.setTapTargetManager(locationManagerProvider.get());
  }

  @Override
  public void injectMembers(UserActions instance) {
    // The interface entry point only forwards, so injectManagers gives the same result when called
    // directly.
    injectManagers(instance);
  }
}
