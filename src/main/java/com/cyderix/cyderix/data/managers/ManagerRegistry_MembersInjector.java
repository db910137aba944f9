/*
 * Fills every injected field of a ManagerRegistry from a matching javax.inject Provider, as a
 * Dagger MembersInjector. The providers are handed in once, through the constructor or the static
 * create method. They are kept in final fields, and each later injectMembers call pulls a value
 * from every provider and writes it into the registry's package-private fields. The 46 providers
 * line up one to one with the 46 @Inject fields of ManagerRegistry. Adding or removing a manager
 * therefore means changing the field list, both parameter lists, the constructor body, the create
 * call and injectMembers together.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.managers.reactive.AddOnManager;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoManager;
import com.cyderix.cyderix.data.managers.reactive.ReactivePaymentManager;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;
import com.cyderix.cyderix.data.managers.reactive.SecretLastPageCache;
import com.cyderix.cyderix.data.managers.reactive.StorePurchaseManager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * One injector object can be reused on many ManagerRegistry instances, because it keeps only
 * providers and no per-registry state.
 */
public final class ManagerRegistry_MembersInjector implements MembersInjector<ManagerRegistry> {
  /**
   * The provider fields follow the constructor's parameter order, not the order in which the
   * fields are declared in ManagerRegistry; that order also sets the order of the get() calls in
   * injectMembers.
   */
  private final Provider<AddOnManager> addOnManagerProvider;
  private final Provider<BoostManager> boostManagerProvider;
  private final Provider<CancellationSurveyManager> cancellationSurveyManagerProvider;
  private final Provider<CarouselManager> carouselManagerProvider;
  private final Provider<ChurnManager> churnManagerProvider;
  private final Provider<CoinStoreManager> coinStoreManagerProvider;
  private final Provider<ConnectionManager> connectionManagerProvider;
  private final Provider<ConversationManager> conversationManagerProvider;
  private final Provider<ConvoManager> convoManagerProvider;
  private final Provider<CounterManager> counterManagerProvider;
  private final Provider<ReactiveHolder> reactiveHolderProvider;
  private final Provider<EventManager> eventManagerProvider;
  private final Provider<GalleryManager> galleryManagerProvider;
  private final Provider<GiftCollectionManager> giftCollectionManagerProvider;
  private final Provider<HideAndSeekManager> hideAndSeekManagerProvider;
  /**
   * Typed to the reactive-package InboxManager; inboxManagerProvider further down supplies the
   * same-named class from this package.
   */
  private final Provider<com.cyderix.cyderix.data.managers.reactive.InboxManager> reactiveInboxManagerProvider;
  private final Provider<InterestManager> interestManagerProvider;
  private final Provider<InvisibilityManager> invisibilityManagerProvider;
  private final Provider<MegaFlirtManager> megaFlirtManagerProvider;
  private final Provider<MutualsManager> mutualsManagerProvider;
  /**
   * Supplies the InboxManager of this package, kept apart from reactiveInboxManagerProvider by its
   * distinct type.
   */
  private final Provider<InboxManager> inboxManagerProvider;
  private final Provider<PaymentMethodManager> paymentMethodManagerProvider;
  private final Provider<ReactivePaymentManager> reactivePaymentManagerProvider;
  private final Provider<PhotoUploadManager> photoUploadManagerProvider;
  private final Provider<QuickHelloRepository> quickHelloRepositoryProvider;
  private final Provider<RoadblockManager> roadblockManagerProvider;
  private final Provider<InteractionRepository> interactionRepositoryProvider;
  private final Provider<GiftRepository> giftRepositoryProvider;
  /**
   * Typed to the reactive-package InterestManager; interestManagerProvider supplies the same-named
   * class from this package.
   */
  private final Provider<com.cyderix.cyderix.data.managers.reactive.InterestManager> reactiveInterestManagerProvider;
  private final Provider<PhotoManager> photoManagerProvider;
  private final Provider<SearchResultsPager> searchResultsPagerProvider;
  private final Provider<UserCache> userCacheProvider;
  private final Provider<SearchCriteriaManager> searchCriteriaManagerProvider;
  private final Provider<SecretLastPageCache> secretLastPageCacheProvider;
  private final Provider<AccountSettingsManager> accountSettingsManagerProvider;
  private final Provider<SmartPickManager> smartPickManagerProvider;
  private final Provider<SmartPickV2Manager> smartPickV2ManagerProvider;
  private final Provider<SubscriptionStoreManager> subscriptionStoreManagerProvider;
  private final Provider<StorePurchaseManager> storePurchaseManagerProvider;
  private final Provider<TutorialStateTracker> tutorialStateTrackerProvider;
  private final Provider<UserExperienceManager> userExperienceManagerProvider;
  private final Provider<UserProfileManager> userProfileManagerProvider;
  private final Provider<UserViewsManager> userViewsManagerProvider;
  private final Provider<VideoVerificationManager> videoVerificationManagerProvider;
  /**
   * The two last providers are kept in the same positions in the constructor and in create, so any
   * newly added provider must be placed consistently in all three lists.
   */
  private final Provider<CreditCardStore> creditCardStoreProvider;
  private final Provider<ConvoPreviewStore> convoPreviewStoreProvider;

  /**
   * Arguments are positional, but every parameter has a distinct Provider type, so passing two
   * providers in swapped positions is a compile error rather than a silent mix-up.
   */
  public ManagerRegistry_MembersInjector(
      Provider<AddOnManager> addOnManagerProvider,
      Provider<BoostManager> boostManagerProvider,
      Provider<CancellationSurveyManager> cancellationSurveyManagerProvider,
      Provider<CarouselManager> carouselManagerProvider,
      Provider<ChurnManager> churnManagerProvider,
      Provider<CoinStoreManager> coinStoreManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<ConversationManager> conversationManagerProvider,
      Provider<ConvoManager> convoManagerProvider,
      Provider<CounterManager> counterManagerProvider,
      Provider<ReactiveHolder> reactiveHolderProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GalleryManager> galleryManagerProvider,
      Provider<GiftCollectionManager> giftCollectionManagerProvider,
      Provider<HideAndSeekManager> hideAndSeekManagerProvider,
      Provider<com.cyderix.cyderix.data.managers.reactive.InboxManager> reactiveInboxManagerProvider,
      Provider<InterestManager> interestManagerProvider,
      Provider<InvisibilityManager> invisibilityManagerProvider,
      Provider<MegaFlirtManager> megaFlirtManagerProvider,
      Provider<MutualsManager> mutualsManagerProvider,
      Provider<InboxManager> inboxManagerProvider,
      Provider<PaymentMethodManager> paymentMethodManagerProvider,
      Provider<ReactivePaymentManager> reactivePaymentManagerProvider,
      Provider<PhotoUploadManager> photoUploadManagerProvider,
      Provider<QuickHelloRepository> quickHelloRepositoryProvider,
      Provider<RoadblockManager> roadblockManagerProvider,
      Provider<InteractionRepository> interactionRepositoryProvider,
      Provider<GiftRepository> giftRepositoryProvider,
      Provider<com.cyderix.cyderix.data.managers.reactive.InterestManager> reactiveInterestManagerProvider,
      Provider<PhotoManager> photoManagerProvider,
      Provider<SearchResultsPager> searchResultsPagerProvider,
      Provider<UserCache> userCacheProvider,
      Provider<SearchCriteriaManager> searchCriteriaManagerProvider,
      Provider<SecretLastPageCache> secretLastPageCacheProvider,
      Provider<AccountSettingsManager> accountSettingsManagerProvider,
      Provider<SmartPickManager> smartPickManagerProvider,
      Provider<SmartPickV2Manager> smartPickV2ManagerProvider,
      Provider<SubscriptionStoreManager> subscriptionStoreManagerProvider,
      Provider<StorePurchaseManager> storePurchaseManagerProvider,
      Provider<TutorialStateTracker> tutorialStateTrackerProvider,
      Provider<UserExperienceManager> userExperienceManagerProvider,
      Provider<UserProfileManager> userProfileManagerProvider,
      Provider<UserViewsManager> userViewsManagerProvider,
      Provider<VideoVerificationManager> videoVerificationManagerProvider,
      Provider<CreditCardStore> creditCardStoreProvider,
      Provider<ConvoPreviewStore> convoPreviewStoreProvider) {
    // Java assert statements run only when assertions are enabled in the runtime. With them off, a
    // null provider is stored as is, and the NullPointerException surfaces later at its get() call
    // inside injectMembers.
    assert addOnManagerProvider != null;
    // Providers are stored, not called, here; no manager is created until injectMembers runs.
    this.addOnManagerProvider = addOnManagerProvider;
    assert boostManagerProvider != null;
    this.boostManagerProvider = boostManagerProvider;
    assert cancellationSurveyManagerProvider != null;
    this.cancellationSurveyManagerProvider = cancellationSurveyManagerProvider;
    assert carouselManagerProvider != null;
    this.carouselManagerProvider = carouselManagerProvider;
    assert churnManagerProvider != null;
    this.churnManagerProvider = churnManagerProvider;
    assert coinStoreManagerProvider != null;
    this.coinStoreManagerProvider = coinStoreManagerProvider;
    assert connectionManagerProvider != null;
    this.connectionManagerProvider = connectionManagerProvider;
    assert conversationManagerProvider != null;
    this.conversationManagerProvider = conversationManagerProvider;
    assert convoManagerProvider != null;
    this.convoManagerProvider = convoManagerProvider;
    assert counterManagerProvider != null;
    this.counterManagerProvider = counterManagerProvider;
    assert reactiveHolderProvider != null;
    this.reactiveHolderProvider = reactiveHolderProvider;
    assert eventManagerProvider != null;
    this.eventManagerProvider = eventManagerProvider;
    assert galleryManagerProvider != null;
    this.galleryManagerProvider = galleryManagerProvider;
    assert giftCollectionManagerProvider != null;
    this.giftCollectionManagerProvider = giftCollectionManagerProvider;
    assert hideAndSeekManagerProvider != null;
    this.hideAndSeekManagerProvider = hideAndSeekManagerProvider;
    assert reactiveInboxManagerProvider != null;
    this.reactiveInboxManagerProvider = reactiveInboxManagerProvider;
    assert interestManagerProvider != null;
    this.interestManagerProvider = interestManagerProvider;
    assert invisibilityManagerProvider != null;
    this.invisibilityManagerProvider = invisibilityManagerProvider;
    assert megaFlirtManagerProvider != null;
    this.megaFlirtManagerProvider = megaFlirtManagerProvider;
    assert mutualsManagerProvider != null;
    this.mutualsManagerProvider = mutualsManagerProvider;
    assert inboxManagerProvider != null;
    this.inboxManagerProvider = inboxManagerProvider;
    assert paymentMethodManagerProvider != null;
    this.paymentMethodManagerProvider = paymentMethodManagerProvider;
    assert reactivePaymentManagerProvider != null;
    this.reactivePaymentManagerProvider = reactivePaymentManagerProvider;
    assert photoUploadManagerProvider != null;
    this.photoUploadManagerProvider = photoUploadManagerProvider;
    assert quickHelloRepositoryProvider != null;
    this.quickHelloRepositoryProvider = quickHelloRepositoryProvider;
    assert roadblockManagerProvider != null;
    this.roadblockManagerProvider = roadblockManagerProvider;
    assert interactionRepositoryProvider != null;
    this.interactionRepositoryProvider = interactionRepositoryProvider;
    assert giftRepositoryProvider != null;
    this.giftRepositoryProvider = giftRepositoryProvider;
    assert reactiveInterestManagerProvider != null;
    this.reactiveInterestManagerProvider = reactiveInterestManagerProvider;
    assert photoManagerProvider != null;
    this.photoManagerProvider = photoManagerProvider;
    assert searchResultsPagerProvider != null;
    this.searchResultsPagerProvider = searchResultsPagerProvider;
    assert userCacheProvider != null;
    this.userCacheProvider = userCacheProvider;
    assert searchCriteriaManagerProvider != null;
    this.searchCriteriaManagerProvider = searchCriteriaManagerProvider;
    assert secretLastPageCacheProvider != null;
    this.secretLastPageCacheProvider = secretLastPageCacheProvider;
    assert accountSettingsManagerProvider != null;
    this.accountSettingsManagerProvider = accountSettingsManagerProvider;
    assert smartPickManagerProvider != null;
    this.smartPickManagerProvider = smartPickManagerProvider;
    assert smartPickV2ManagerProvider != null;
    this.smartPickV2ManagerProvider = smartPickV2ManagerProvider;
    assert subscriptionStoreManagerProvider != null;
    this.subscriptionStoreManagerProvider = subscriptionStoreManagerProvider;
    assert storePurchaseManagerProvider != null;
    this.storePurchaseManagerProvider = storePurchaseManagerProvider;
    assert tutorialStateTrackerProvider != null;
    this.tutorialStateTrackerProvider = tutorialStateTrackerProvider;
    assert userExperienceManagerProvider != null;
    this.userExperienceManagerProvider = userExperienceManagerProvider;
    assert userProfileManagerProvider != null;
    this.userProfileManagerProvider = userProfileManagerProvider;
    assert userViewsManagerProvider != null;
    this.userViewsManagerProvider = userViewsManagerProvider;
    assert videoVerificationManagerProvider != null;
    this.videoVerificationManagerProvider = videoVerificationManagerProvider;
    assert creditCardStoreProvider != null;
    this.creditCardStoreProvider = creditCardStoreProvider;
    assert convoPreviewStoreProvider != null;
    // Once the constructor returns, all 46 final provider fields are set, and they never change
    // for the life of this injector.
    this.convoPreviewStoreProvider = convoPreviewStoreProvider;
  }

  /**
   * Static factory with the same 46 parameters in the same order as the constructor. It returns
   * the MembersInjector interface type, so callers depend only on injectMembers.
   */
  public static MembersInjector<ManagerRegistry> create(
      Provider<AddOnManager> addOnManagerProvider,
      Provider<BoostManager> boostManagerProvider,
      Provider<CancellationSurveyManager> cancellationSurveyManagerProvider,
      Provider<CarouselManager> carouselManagerProvider,
      Provider<ChurnManager> churnManagerProvider,
      Provider<CoinStoreManager> coinStoreManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<ConversationManager> conversationManagerProvider,
      Provider<ConvoManager> convoManagerProvider,
      Provider<CounterManager> counterManagerProvider,
      Provider<ReactiveHolder> reactiveHolderProvider,
      Provider<EventManager> eventManagerProvider,
      Provider<GalleryManager> galleryManagerProvider,
      Provider<GiftCollectionManager> giftCollectionManagerProvider,
      Provider<HideAndSeekManager> hideAndSeekManagerProvider,
      Provider<com.cyderix.cyderix.data.managers.reactive.InboxManager> reactiveInboxManagerProvider,
      Provider<InterestManager> interestManagerProvider,
      Provider<InvisibilityManager> invisibilityManagerProvider,
      Provider<MegaFlirtManager> megaFlirtManagerProvider,
      Provider<MutualsManager> mutualsManagerProvider,
      Provider<InboxManager> inboxManagerProvider,
      Provider<PaymentMethodManager> paymentMethodManagerProvider,
      Provider<ReactivePaymentManager> reactivePaymentManagerProvider,
      Provider<PhotoUploadManager> photoUploadManagerProvider,
      Provider<QuickHelloRepository> quickHelloRepositoryProvider,
      Provider<RoadblockManager> roadblockManagerProvider,
      Provider<InteractionRepository> interactionRepositoryProvider,
      Provider<GiftRepository> giftRepositoryProvider,
      Provider<com.cyderix.cyderix.data.managers.reactive.InterestManager> reactiveInterestManagerProvider,
      Provider<PhotoManager> photoManagerProvider,
      Provider<SearchResultsPager> searchResultsPagerProvider,
      Provider<UserCache> userCacheProvider,
      Provider<SearchCriteriaManager> searchCriteriaManagerProvider,
      Provider<SecretLastPageCache> secretLastPageCacheProvider,
      Provider<AccountSettingsManager> accountSettingsManagerProvider,
      Provider<SmartPickManager> smartPickManagerProvider,
      Provider<SmartPickV2Manager> smartPickV2ManagerProvider,
      Provider<SubscriptionStoreManager> subscriptionStoreManagerProvider,
      Provider<StorePurchaseManager> storePurchaseManagerProvider,
      Provider<TutorialStateTracker> tutorialStateTrackerProvider,
      Provider<UserExperienceManager> userExperienceManagerProvider,
      Provider<UserProfileManager> userProfileManagerProvider,
      Provider<UserViewsManager> userViewsManagerProvider,
      Provider<VideoVerificationManager> videoVerificationManagerProvider,
      Provider<CreditCardStore> creditCardStoreProvider,
      Provider<ConvoPreviewStore> convoPreviewStoreProvider) {
    // Each argument is forwarded to the constructor parameter of the same name and position; no
    // argument is checked or changed on the way.
    return new ManagerRegistry_MembersInjector(
        addOnManagerProvider,
        boostManagerProvider,
        cancellationSurveyManagerProvider,
        carouselManagerProvider,
        churnManagerProvider,
        coinStoreManagerProvider,
        connectionManagerProvider,
        conversationManagerProvider,
        convoManagerProvider,
        counterManagerProvider,
        reactiveHolderProvider,
        eventManagerProvider,
        galleryManagerProvider,
        giftCollectionManagerProvider,
        hideAndSeekManagerProvider,
        reactiveInboxManagerProvider,
        interestManagerProvider,
        invisibilityManagerProvider,
        megaFlirtManagerProvider,
        mutualsManagerProvider,
        inboxManagerProvider,
        paymentMethodManagerProvider,
        reactivePaymentManagerProvider,
        photoUploadManagerProvider,
        quickHelloRepositoryProvider,
        roadblockManagerProvider,
        interactionRepositoryProvider,
        giftRepositoryProvider,
        reactiveInterestManagerProvider,
        photoManagerProvider,
        searchResultsPagerProvider,
        userCacheProvider,
        searchCriteriaManagerProvider,
        secretLastPageCacheProvider,
        accountSettingsManagerProvider,
        smartPickManagerProvider,
        smartPickV2ManagerProvider,
        subscriptionStoreManagerProvider,
        storePurchaseManagerProvider,
        tutorialStateTrackerProvider,
        userExperienceManagerProvider,
        userProfileManagerProvider,
        userViewsManagerProvider,
        videoVerificationManagerProvider,
        creditCardStoreProvider,
        convoPreviewStoreProvider);
  }

  /**
   * Writes a fresh value from each provider into the matching field of the given registry,
   * overwriting anything stored there before. For example, calling it twice on one registry calls
   * each of the 46 providers twice and leaves every field holding the second result.
   */
  @Override
  public void injectMembers(ManagerRegistry instance) {
    // The null check runs before any provider is touched, so a null registry causes no provider
    // calls at all.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are called strictly in this order, one get() per field. Whether a call builds a
    // new object or returns a shared one is up to that provider. If any get() throws, the
    // assignments above it stay in place and the fields below keep their earlier values, which are
    // null on a fresh registry.
    instance.addOnManager = addOnManagerProvider.get();
    instance.boostManager = boostManagerProvider.get();
    instance.cancellationSurveyManager = cancellationSurveyManagerProvider.get();
    instance.carouselManager = carouselManagerProvider.get();
    instance.churnManager = churnManagerProvider.get();
    instance.coinStoreManager = coinStoreManagerProvider.get();
    instance.connectionManager = connectionManagerProvider.get();
    instance.conversationManager = conversationManagerProvider.get();
    instance.convoManager = convoManagerProvider.get();
    instance.counterManager = counterManagerProvider.get();
    // reactiveHolder is written like every other field, even though ManagerRegistry exposes no
    // getter for it; it is set on every call.
    instance.reactiveHolder = reactiveHolderProvider.get();
    instance.eventManager = eventManagerProvider.get();
    instance.galleryManager = galleryManagerProvider.get();
    instance.giftCollectionManager = giftCollectionManagerProvider.get();
    instance.hideAndSeekManager = hideAndSeekManagerProvider.get();
    // Assigns the reactive-package InboxManager to reactiveInboxManager; inboxManager is set
    // separately from inboxManagerProvider further down.
    instance.reactiveInboxManager = reactiveInboxManagerProvider.get();
    instance.interestManager = interestManagerProvider.get();
    instance.invisibilityManager = invisibilityManagerProvider.get();
    instance.megaFlirtManager = megaFlirtManagerProvider.get();
    instance.mutualsManager = mutualsManagerProvider.get();
    instance.inboxManager = inboxManagerProvider.get();
    instance.paymentMethodManager = paymentMethodManagerProvider.get();
    instance.reactivePaymentManager = reactivePaymentManagerProvider.get();
    instance.photoUploadManager = photoUploadManagerProvider.get();
    instance.quickHelloRepository = quickHelloRepositoryProvider.get();
    instance.roadblockManager = roadblockManagerProvider.get();
    instance.interactionRepository = interactionRepositoryProvider.get();
    instance.giftRepository = giftRepositoryProvider.get();
    // Assigns the reactive-package InterestManager to reactiveInterestManager, separate from
    // interestManager set above.
    instance.reactiveInterestManager = reactiveInterestManagerProvider.get();
    instance.photoManager = photoManagerProvider.get();
    instance.searchResultsPager = searchResultsPagerProvider.get();
    instance.userCache = userCacheProvider.get();
    instance.searchCriteriaManager = searchCriteriaManagerProvider.get();
    instance.secretLastPageCache = secretLastPageCacheProvider.get();
    instance.accountSettingsManager = accountSettingsManagerProvider.get();
    instance.smartPickManager = smartPickManagerProvider.get();
    instance.smartPickV2Manager = smartPickV2ManagerProvider.get();
    instance.subscriptionStoreManager = subscriptionStoreManagerProvider.get();
    instance.storePurchaseManager = storePurchaseManagerProvider.get();
    instance.tutorialStateTracker = tutorialStateTrackerProvider.get();
    instance.userExperienceManager = userExperienceManagerProvider.get();
    instance.userProfileManager = userProfileManagerProvider.get();
    instance.userViewsManager = userViewsManagerProvider.get();
    instance.videoVerificationManager = videoVerificationManagerProvider.get();
    // creditCardStore comes near the end here although it is the first field declared in
    // ManagerRegistry; the order of fields in that class does not affect the order of injection.
    instance.creditCardStore = creditCardStoreProvider.get();
    // After this line every @Inject field of the registry has been written. A provider that
    // returns null leaves its field null, since no result is checked.
    instance.convoPreviewStore = convoPreviewStoreProvider.get();
  }
}
