/*
 * Fills three fields of OneInboxFragment from three providers, one get() each per injectMembers
 * call, in the order session, oneInboxPreviewManager, reactiveApiManager, after refusing a null
 * fragment.
 */
package com.cyderix.cyderix.ui.inbox;

import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OneInboxFragment_MembersInjector implements dagger.MembersInjector<OneInboxFragment> {
  /**
   * inboxManagerProvider yields the SessionManager for session; messageManagerProvider yields the
   * InboxManager for oneInboxPreviewManager.
   */
  private final Provider<SessionManager> inboxManagerProvider;

  private final Provider<InboxManager> messageManagerProvider;

  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public OneInboxFragment_MembersInjector(
      Provider<SessionManager> inboxManagerProvider,
      Provider<InboxManager> messageManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider) {  
    // These asserts run only with assertions enabled; otherwise a null provider is stored and
    // fails at injectMembers.
    assert inboxManagerProvider != null;
    this.inboxManagerProvider = inboxManagerProvider;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  public static MembersInjector<OneInboxFragment> create(
      Provider<SessionManager> inboxManagerProvider,
      Provider<InboxManager> messageManagerProvider,
      Provider<ReactiveAPIManager> apiManagerProvider) {
    return new OneInboxFragment_MembersInjector(inboxManagerProvider, messageManagerProvider, apiManagerProvider);
  }

  @Override
  public void injectMembers(OneInboxFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The constructor order is session, inbox, then API provider, matching create's parameters.
    instance.session = inboxManagerProvider.get();
    instance.oneInboxPreviewManager = messageManagerProvider.get();
    instance.reactiveApiManager = apiManagerProvider.get();
  }
}
