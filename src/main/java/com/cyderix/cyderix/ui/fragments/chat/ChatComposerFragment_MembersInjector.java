/*
 * Supplies a ChatComposerFragment with thirteen collaborators: an analytics tracker, the user
 * config, a session ping holder and ten data managers, each drawn from its own provider. create or
 * the constructor captures the providers. injectMembers then writes all thirteen fields in one
 * pass, while each static inject method writes one field from a provider the caller passes. Each
 * field takes whatever type its provider yields, whatever its name; for example quickHelloManager
 * receives a ConnectionManager and giftManager an InteractionRepository. A maintainer should
 * therefore match bindings by type. The injector holds only its providers and can be reused across
 * fragments.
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

public final class ChatComposerFragment_MembersInjector implements MembersInjector<ChatComposerFragment> {
  private final Provider<AnalyticsTracker> eventTrackerProvider;
  private final Provider<UserConfig> userConfigProvider;
  /**
   * The pairing of this ConnectionManager provider with the quickHelloManager field is fixed by
   * the assignments in injectMembers and injectQuickHelloManager, not by the name.
   */
  private final Provider<ConnectionManager> quickHelloManagerProvider;
  private final Provider<ConvoManager> chatDraftManagerProvider;
  private final Provider<InboxManager> connectionRequestManagerProvider;
  private final Provider<SubscriptionStoreManager> premiumManagerProvider;
  /**
   * Yields a TutorialStateTracker, which is written into the fragment's blockManager field.
   */
  private final Provider<TutorialStateTracker> blockManagerProvider;
  private final Provider<UserProfileManager> userDataManagerProvider;
  private final Provider<UserExperienceManager> tutorialManagerProvider;
  private final Provider<QuickHelloRepository> quickHelloListManagerProvider;
  private final Provider<InteractionRepository> giftManagerProvider;
  /**
   * Yields the nested SessionManager.PingHolder rather than a SessionManager itself; it ends up in
   * walletManager.
   */
  private final Provider<SessionManager.PingHolder> walletManagerProvider;
  private final Provider<CreditCardStore> chatStateManagerProvider;

  /**
   * The thirteen parameter types all differ, so passing two providers in the wrong order fails to
   * compile instead of crossing bindings.
   */
  public ChatComposerFragment_MembersInjector(Provider<AnalyticsTracker> eventTrackerProvider, Provider<UserConfig> userConfigProvider, Provider<ConnectionManager> quickHelloManagerProvider, Provider<ConvoManager> chatDraftManagerProvider, Provider<InboxManager> connectionRequestManagerProvider, Provider<SubscriptionStoreManager> premiumManagerProvider, Provider<TutorialStateTracker> blockManagerProvider, Provider<UserProfileManager> userDataManagerProvider, Provider<UserExperienceManager> tutorialManagerProvider, Provider<QuickHelloRepository> quickHelloListManagerProvider, Provider<InteractionRepository> giftManagerProvider, Provider<SessionManager.PingHolder> walletManagerProvider, Provider<CreditCardStore> chatStateManagerProvider) {
    // Each assert runs only when Java assertions are enabled. Without them a null provider is
    // accepted here and only fails, as a NullPointerException, when injectMembers or a setter
    // calls get on it.
    assert eventTrackerProvider != null;
    this.eventTrackerProvider = eventTrackerProvider;
    assert userConfigProvider != null;
    this.userConfigProvider = userConfigProvider;
    assert quickHelloManagerProvider != null;
    this.quickHelloManagerProvider = quickHelloManagerProvider;
    assert chatDraftManagerProvider != null;
    this.chatDraftManagerProvider = chatDraftManagerProvider;
    assert connectionRequestManagerProvider != null;
    this.connectionRequestManagerProvider = connectionRequestManagerProvider;
    assert premiumManagerProvider != null;
    this.premiumManagerProvider = premiumManagerProvider;
    assert blockManagerProvider != null;
    this.blockManagerProvider = blockManagerProvider;
    assert userDataManagerProvider != null;
    this.userDataManagerProvider = userDataManagerProvider;
    assert tutorialManagerProvider != null;
    this.tutorialManagerProvider = tutorialManagerProvider;
    assert quickHelloListManagerProvider != null;
    this.quickHelloListManagerProvider = quickHelloListManagerProvider;
    assert giftManagerProvider != null;
    this.giftManagerProvider = giftManagerProvider;
    assert walletManagerProvider != null;
    this.walletManagerProvider = walletManagerProvider;
    assert chatStateManagerProvider != null;
    this.chatStateManagerProvider = chatStateManagerProvider;
  }

  /**
   * Forwards its arguments unchanged and returns the injector typed as MembersInjector, so callers
   * see only injectMembers.
   */
  public static MembersInjector<ChatComposerFragment> create(Provider<AnalyticsTracker> eventTrackerProvider, Provider<UserConfig> userConfigProvider, Provider<ConnectionManager> quickHelloManagerProvider, Provider<ConvoManager> chatDraftManagerProvider, Provider<InboxManager> connectionRequestManagerProvider, Provider<SubscriptionStoreManager> premiumManagerProvider, Provider<TutorialStateTracker> blockManagerProvider, Provider<UserProfileManager> userDataManagerProvider, Provider<UserExperienceManager> tutorialManagerProvider, Provider<QuickHelloRepository> quickHelloListManagerProvider, Provider<InteractionRepository> giftManagerProvider, Provider<SessionManager.PingHolder> walletManagerProvider, Provider<CreditCardStore> chatStateManagerProvider) {
    return new ChatComposerFragment_MembersInjector(eventTrackerProvider, userConfigProvider, quickHelloManagerProvider, chatDraftManagerProvider, connectionRequestManagerProvider, premiumManagerProvider, blockManagerProvider, userDataManagerProvider, tutorialManagerProvider, quickHelloListManagerProvider, giftManagerProvider, walletManagerProvider, chatStateManagerProvider);
  }

  @Override
  public void injectMembers(ChatComposerFragment instance) {
    // A null fragment throws before any of the thirteen providers is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in declared order. If one provider's get throws, the fields above it are
    // already set and those below keep their previous values, so the fragment can be left partly
    // injected.
    instance.eventTracker = eventTrackerProvider.get();
    // The config object is taken once per injection; what the fragment holds afterwards is
    // whatever this provider returned at that moment.
    instance.userConfig = userConfigProvider.get();
    instance.quickHelloManager = quickHelloManagerProvider.get();
    instance.chatDraftManager = chatDraftManagerProvider.get();
    instance.connectionRequestManager = connectionRequestManagerProvider.get();
    instance.premiumManager = premiumManagerProvider.get();
    instance.blockManager = blockManagerProvider.get();
    instance.userDataManager = userDataManagerProvider.get();
    instance.tutorialManager = tutorialManagerProvider.get();
    instance.quickHelloListManager = quickHelloListManagerProvider.get();
    instance.giftManager = giftManagerProvider.get();
    instance.walletManager = walletManagerProvider.get();
    instance.chatStateManager = chatStateManagerProvider.get();
  }

  /**
   * Each static setter writes exactly one field and calls get on every invocation. None checks the
   * instance: with a null fragment, get still runs and the field write then throws
   * NullPointerException.
   */
  public static void injectEventTracker(ChatComposerFragment instance, Provider<AnalyticsTracker> eventTrackerProvider) {
    instance.eventTracker = eventTrackerProvider.get();
  }

  public static void injectUserConfig(ChatComposerFragment instance, Provider<UserConfig> userConfigProvider) {
    instance.userConfig = userConfigProvider.get();
  }

  public static void injectQuickHelloManager(ChatComposerFragment instance, Provider<ConnectionManager> quickHelloManagerProvider) {
    instance.quickHelloManager = quickHelloManagerProvider.get();
  }

  public static void injectChatDraftManager(ChatComposerFragment instance, Provider<ConvoManager> chatDraftManagerProvider) {
    instance.chatDraftManager = chatDraftManagerProvider.get();
  }

  public static void injectConnectionRequestManager(ChatComposerFragment instance, Provider<InboxManager> connectionRequestManagerProvider) {
    instance.connectionRequestManager = connectionRequestManagerProvider.get();
  }

  public static void injectPremiumManager(ChatComposerFragment instance, Provider<SubscriptionStoreManager> premiumManagerProvider) {
    instance.premiumManager = premiumManagerProvider.get();
  }

  /**
   * Stores a TutorialStateTracker in blockManager, the same pairing injectMembers uses.
   */
  public static void injectBlockManager(ChatComposerFragment instance, Provider<TutorialStateTracker> blockManagerProvider) {
    instance.blockManager = blockManagerProvider.get();
  }

  public static void injectUserDataManager(ChatComposerFragment instance, Provider<UserProfileManager> userDataManagerProvider) {
    instance.userDataManager = userDataManagerProvider.get();
  }

  /**
   * tutorialManager receives a UserExperienceManager here, matching the assignment in
   * injectMembers.
   */
  public static void injectTutorialManager(ChatComposerFragment instance, Provider<UserExperienceManager> tutorialManagerProvider) {
    instance.tutorialManager = tutorialManagerProvider.get();
  }

  public static void injectQuickHelloListManager(ChatComposerFragment instance, Provider<QuickHelloRepository> quickHelloListManagerProvider) {
    instance.quickHelloListManager = quickHelloListManagerProvider.get();
  }

  public static void injectGiftManager(ChatComposerFragment instance, Provider<InteractionRepository> giftManagerProvider) {
    instance.giftManager = giftManagerProvider.get();
  }

  /**
   * walletManager receives the SessionManager.PingHolder, matching injectMembers.
   */
  public static void injectWalletManager(ChatComposerFragment instance, Provider<SessionManager.PingHolder> walletManagerProvider) {
    instance.walletManager = walletManagerProvider.get();
  }

  /**
   * chatStateManager receives a CreditCardStore, the last field injectMembers writes.
   */
  public static void injectChatStateManager(ChatComposerFragment instance, Provider<CreditCardStore> chatStateManagerProvider) {
    instance.chatStateManager = chatStateManagerProvider.get();
  }
}
