/*
 * Fills eight dependency fields of a MessageListFragment. The constructor keeps one provider per
 * type and create forwards its arguments unchanged. injectMembers casts the target before
 * injectFields reads each provider once and assigns the value. Field names on both sides differ
 * from the types they carry, so the wiring has to be checked by type.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.CreditCardStore;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MessageListFragmentInjector implements MembersInjector {
  /**
   * userGiftProvider carries the SessionManager provider; the other provider fields are named
   * after their types.
   */
  private final Provider<SessionManager> userGiftProvider;
  private final Provider<UserConfig> userConfigProvider;
  private final Provider<ConnectionManager> connectionManagerProvider;
  private final Provider<ConvoManager> convoManagerProvider;
  private final Provider<UserProfileManager> userProfileManagerProvider;
  private final Provider<SubscriptionStoreManager> subscriptionStoreManagerProvider;
  private final Provider<CreditCardStore> creditCardStoreProvider;
  private final Provider<ConversationManager> conversationManagerProvider;
  
  public MessageListFragmentInjector(Provider<SessionManager> sessionManager, Provider<UserConfig> userConfig, Provider<ConnectionManager> connectionManager, Provider<ConvoManager> convoManager, Provider<UserProfileManager> userProfileManager, Provider<SubscriptionStoreManager> subscriptionStoreManager, Provider<CreditCardStore> creditCardStore, Provider<ConversationManager> conversationManager) {
    // These checks run only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException on its first get in injectFields.
    assert sessionManager != null;
    userGiftProvider = sessionManager;
    assert userConfig != null;
    userConfigProvider = userConfig;
    assert connectionManager != null;
    connectionManagerProvider = connectionManager;
    assert convoManager != null;
    convoManagerProvider = convoManager;
    assert userProfileManager != null;
    userProfileManagerProvider = userProfileManager;
    assert subscriptionStoreManager != null;
    subscriptionStoreManagerProvider = subscriptionStoreManager;
    assert creditCardStore != null;
    creditCardStoreProvider = creditCardStore;
    assert conversationManager != null;
    conversationManagerProvider = conversationManager;
  }

  /**
   * Each parameter has its own provider type, so a reordered argument list fails to compile.
   */
  public static MembersInjector<MessageListFragment> create(Provider<SessionManager> sessionManager, Provider<UserConfig> userConfig, Provider<ConnectionManager> connectionManager, Provider<ConvoManager> convoManager, Provider<UserProfileManager> userProfileManager, Provider<SubscriptionStoreManager> subscriptionStoreManager, Provider<CreditCardStore> creditCardStore, Provider<ConversationManager> conversationManager) {
    return new MessageListFragmentInjector(sessionManager, userConfig, connectionManager, convoManager, userProfileManager, subscriptionStoreManager, creditCardStore, conversationManager);
  }
  
  @Override
  public void injectMembers(Object instance) {
    // Passing any other class throws ClassCastException, while null passes the cast and is
    // rejected in injectFields.
    injectFields((MessageListFragment)instance);
  }
  
  public void injectFields(MessageListFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // Fields are assigned in this order, so if a provider throws, the fields below it are not
      // assigned.
      fragment.sessionManager = userGiftProvider.get();
      fragment.userConfig = userConfigProvider.get();
      // The targets differ from the type names: requestManager gets a ConnectionManager, userStore
      // a UserProfileManager, readReceiptManager a SubscriptionStoreManager, xmppManager a
      // CreditCardStore and chatManager a ConversationManager.
      fragment.requestManager = connectionManagerProvider.get();
      fragment.convoManager = convoManagerProvider.get();
      fragment.userStore = userProfileManagerProvider.get();
      fragment.readReceiptManager = subscriptionStoreManagerProvider.get();
      fragment.xmppManager = creditCardStoreProvider.get();
      fragment.chatManager = conversationManagerProvider.get();
    }
  }
}
