/*
 * Fills eight fields of a MessageListFragment: a session manager, the user config and six data
 * managers. create or the constructor captures one provider per field. injectMembers writes all
 * eight in declared order, and each static inject method writes a single field from a provider the
 * caller passes. Fields take the type their provider yields, whatever the name: requestManager
 * holds a ConnectionManager, readReceiptManager a SubscriptionStoreManager, and xmppManager a
 * CreditCardStore.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.CreditCardStore;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MessageListFragment_MembersInjector implements MembersInjector<MessageListFragment> {
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<UserConfig> userConfigProvider;
  private final Provider<ConnectionManager> requestManagerProvider;
  private final Provider<ConvoManager> convoManagerProvider;
  private final Provider<UserProfileManager> userStoreProvider;
  /**
   * Yields a SubscriptionStoreManager, which injectMembers stores in readReceiptManager.
   */
  private final Provider<SubscriptionStoreManager> readReceiptManagerProvider;
  private final Provider<CreditCardStore> xmppManagerProvider;
  private final Provider<ConversationManager> chatManagerProvider;

  /**
   * All eight parameter types differ, so a reordered argument list fails to compile rather than
   * silently crossing bindings.
   */
  public MessageListFragment_MembersInjector(Provider<SessionManager> sessionManagerProvider, Provider<UserConfig> userConfigProvider, Provider<ConnectionManager> requestManagerProvider, Provider<ConvoManager> convoManagerProvider, Provider<UserProfileManager> userStoreProvider, Provider<SubscriptionStoreManager> readReceiptManagerProvider, Provider<CreditCardStore> xmppManagerProvider, Provider<ConversationManager> chatManagerProvider) {
    // Each assert is checked only with Java assertions enabled. Otherwise a null provider is
    // stored and throws NullPointerException at its first get.
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert userConfigProvider != null;
    this.userConfigProvider = userConfigProvider;
    assert requestManagerProvider != null;
    this.requestManagerProvider = requestManagerProvider;
    assert convoManagerProvider != null;
    this.convoManagerProvider = convoManagerProvider;
    assert userStoreProvider != null;
    this.userStoreProvider = userStoreProvider;
    assert readReceiptManagerProvider != null;
    this.readReceiptManagerProvider = readReceiptManagerProvider;
    assert xmppManagerProvider != null;
    this.xmppManagerProvider = xmppManagerProvider;
    assert chatManagerProvider != null;
    this.chatManagerProvider = chatManagerProvider;
  }

  /**
   * Passes the providers straight to the constructor; the result is usable only through the
   * MembersInjector interface.
   */
  public static MembersInjector<MessageListFragment> create(Provider<SessionManager> sessionManagerProvider, Provider<UserConfig> userConfigProvider, Provider<ConnectionManager> requestManagerProvider, Provider<ConvoManager> convoManagerProvider, Provider<UserProfileManager> userStoreProvider, Provider<SubscriptionStoreManager> readReceiptManagerProvider, Provider<CreditCardStore> xmppManagerProvider, Provider<ConversationManager> chatManagerProvider) {
    return new MessageListFragment_MembersInjector(sessionManagerProvider, userConfigProvider, requestManagerProvider, convoManagerProvider, userStoreProvider, readReceiptManagerProvider, xmppManagerProvider, chatManagerProvider);
  }

  @Override
  public void injectMembers(MessageListFragment instance) {
    // The null check comes before any get, so no provider is asked for a null fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Written in declared order. A throwing get leaves earlier fields set and later ones
    // untouched.
    instance.sessionManager = sessionManagerProvider.get();
    instance.userConfig = userConfigProvider.get();
    instance.requestManager = requestManagerProvider.get();
    instance.convoManager = convoManagerProvider.get();
    instance.userStore = userStoreProvider.get();
    instance.readReceiptManager = readReceiptManagerProvider.get();
    // xmppManager is given the CreditCardStore from this provider.
    instance.xmppManager = xmppManagerProvider.get();
    instance.chatManager = chatManagerProvider.get();
  }

  /**
   * The static setters neither check the instance nor cache anything: each call asks its provider
   * anew. With a null fragment, get runs before the field write throws NullPointerException.
   */
  public static void injectSessionManager(MessageListFragment instance, Provider<SessionManager> sessionManagerProvider) {
    instance.sessionManager = sessionManagerProvider.get();
  }

  public static void injectUserConfig(MessageListFragment instance, Provider<UserConfig> userConfigProvider) {
    instance.userConfig = userConfigProvider.get();
  }

  public static void injectRequestManager(MessageListFragment instance, Provider<ConnectionManager> requestManagerProvider) {
    instance.requestManager = requestManagerProvider.get();
  }

  public static void injectConvoManager(MessageListFragment instance, Provider<ConvoManager> convoManagerProvider) {
    instance.convoManager = convoManagerProvider.get();
  }

  public static void injectUserStore(MessageListFragment instance, Provider<UserProfileManager> userStoreProvider) {
    instance.userStore = userStoreProvider.get();
  }

  /**
   * Writes a SubscriptionStoreManager into readReceiptManager, the same pairing injectMembers
   * uses.
   */
  public static void injectReadReceiptManager(MessageListFragment instance, Provider<SubscriptionStoreManager> readReceiptManagerProvider) {
    instance.readReceiptManager = readReceiptManagerProvider.get();
  }

  public static void injectXmppManager(MessageListFragment instance, Provider<CreditCardStore> xmppManagerProvider) {
    instance.xmppManager = xmppManagerProvider.get();
  }

  /**
   * chatManager receives a ConversationManager, which is distinct from the ConvoManager placed in
   * convoManager.
   */
  public static void injectChatManager(MessageListFragment instance, Provider<ConversationManager> chatManagerProvider) {
    instance.chatManager = chatManagerProvider.get();
  }
}
