/*
 * Fills thirteen dependency fields of a ChatComposerFragment. The constructor stores one provider
 * per dependency, create forwards its arguments in the same order, and injectMembers casts the
 * target and hands it to injectFields, which reads each provider once and assigns the result.
 * Provider and fragment field names do not follow the types they carry, so any change has to be
 * checked by type against the constructor parameters and the assignment lines.
 */
package com.cyderix.cyderix.ui.fragments.chat;

import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.CreditCardStore;
import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.QuickHelloRepository;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.managers.TutorialStateTracker;
import com.cyderix.cyderix.data.managers.UserExperienceManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.util.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ChatComposerFragmentInjector implements MembersInjector {
  /**
   * Each field keeps the provider named by its generic type, not by its name; for instance,
   * sessionProvider holds the ConnectionManager provider and badgeProvider the CreditCardStore
   * one.
   */
  private final Provider<AnalyticsTracker> eventTrackerProvider;
  private final Provider<UserConfig> userConfigProvider;
  private final Provider<ConnectionManager> sessionProvider;
  private final Provider<ConvoManager> userProvider;
  private final Provider<InboxManager> cacheProvider;
  private final Provider<SubscriptionStoreManager> giftProvider;
  private final Provider<TutorialStateTracker> purchaseProvider;
  private final Provider<UserProfileManager> cardProvider;
  private final Provider<UserExperienceManager> sessionAnalyticsProvider;
  private final Provider<QuickHelloRepository> messageProvider;
  private final Provider<InteractionRepository> referrerProvider;
  private final Provider<SessionManager.PingHolder> giftOrderProvider;
  private final Provider<CreditCardStore> badgeProvider;
  
  public ChatComposerFragmentInjector(Provider<AnalyticsTracker> analyticsTracker, Provider<UserConfig> userConfig, Provider<ConnectionManager> connectionManager, Provider<ConvoManager> convoManager, Provider<InboxManager> inboxManager, Provider<SubscriptionStoreManager> subscriptionStoreManager, Provider<TutorialStateTracker> tutorialStateTracker, Provider<UserProfileManager> userProfileManager, Provider<UserExperienceManager> userExperienceManager, Provider<QuickHelloRepository> quickHelloRepository, Provider<InteractionRepository> interactionRepository, Provider<SessionManager.PingHolder> pingHolder, Provider<CreditCardStore> creditCardStore) {
    // Each assert guards the parameter stored just below it and runs only when assertions are
    // enabled; with them off, a null provider is stored and throws only when injectFields calls
    // get on it.
    assert analyticsTracker != null;
    eventTrackerProvider = analyticsTracker;
    assert userConfig != null;
    userConfigProvider = userConfig;
    assert connectionManager != null;
    sessionProvider = connectionManager;
    assert convoManager != null;
    userProvider = convoManager;
    assert inboxManager != null;
    cacheProvider = inboxManager;
    assert subscriptionStoreManager != null;
    giftProvider = subscriptionStoreManager;
    assert tutorialStateTracker != null;
    purchaseProvider = tutorialStateTracker;
    assert userProfileManager != null;
    cardProvider = userProfileManager;
    assert userExperienceManager != null;
    sessionAnalyticsProvider = userExperienceManager;
    assert quickHelloRepository != null;
    messageProvider = quickHelloRepository;
    assert interactionRepository != null;
    referrerProvider = interactionRepository;
    assert pingHolder != null;
    giftOrderProvider = pingHolder;
    assert creditCardStore != null;
    badgeProvider = creditCardStore;
  }

  /**
   * Arguments pass through in constructor order, and since every parameter has a different
   * provider type, swapping two of them fails to compile rather than wiring a field to the wrong
   * dependency.
   */
  public static MembersInjector<ChatComposerFragment> create(Provider<AnalyticsTracker> analyticsTracker, Provider<UserConfig> userConfig, Provider<ConnectionManager> connectionManager, Provider<ConvoManager> convoManager, Provider<InboxManager> inboxManager, Provider<SubscriptionStoreManager> subscriptionStoreManager, Provider<TutorialStateTracker> tutorialStateTracker, Provider<UserProfileManager> userProfileManager, Provider<UserExperienceManager> userExperienceManager, Provider<QuickHelloRepository> quickHelloRepository, Provider<InteractionRepository> interactionRepository, Provider<SessionManager.PingHolder> pingHolder, Provider<CreditCardStore> creditCardStore) {
    return new ChatComposerFragmentInjector(analyticsTracker, userConfig, connectionManager, convoManager, inboxManager, subscriptionStoreManager, tutorialStateTracker, userProfileManager, userExperienceManager, quickHelloRepository, interactionRepository, pingHolder, creditCardStore);
  }
  
  @Override
  public void injectMembers(Object instance) {
    // A target of any other class throws ClassCastException here, before any field is set.
    injectFields((ChatComposerFragment)instance);
  }
  
  public void injectFields(ChatComposerFragment fragment) {
    // Null is rejected before any provider is read, so no provider's get runs for a failed call.
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // Assignments run top to bottom and stop at the first provider that throws, so the fields
      // after it are left unset.
      fragment.eventTracker = eventTrackerProvider.get();
      fragment.userConfig = userConfigProvider.get();
      // These fields receive values by provider type, not by field name: quickHelloManager gets a
      // ConnectionManager, blockManager a TutorialStateTracker and walletManager a
      // SessionManager.PingHolder.
      fragment.quickHelloManager = sessionProvider.get();
      fragment.chatDraftManager = userProvider.get();
      fragment.connectionRequestManager = cacheProvider.get();
      fragment.premiumManager = giftProvider.get();
      fragment.blockManager = purchaseProvider.get();
      fragment.userDataManager = cardProvider.get();
      fragment.tutorialManager = sessionAnalyticsProvider.get();
      fragment.quickHelloListManager = messageProvider.get();
      fragment.giftManager = referrerProvider.get();
      fragment.walletManager = giftOrderProvider.get();
      fragment.chatStateManager = badgeProvider.get();
    }
  }
}
