/*
 * Holds one reference to each of 46 session managers, stores and caches, all filled from outside
 * by field injection. Every field is package-private and marked @Inject so that
 * ManagerRegistry_MembersInjector, in the same package, can assign it directly without setters or
 * a constructor. Callers read the managers through the plain getters below. Each getter returns
 * whatever the injector last stored, so it yields null until injectMembers has run on this object.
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

import javax.inject.Inject;

/**
 * The managers of one login session, filled by the login component when the session starts its
 * services (SessionManager.startServices).
 */
public final class ManagerRegistry {

    /**
     * Fields stay package-private rather than private because the generated injector writes them
     * directly; making one private would stop ManagerRegistry_MembersInjector.injectMembers from
     * compiling.
     */
    @Inject
    CreditCardStore creditCardStore;

    @Inject
    AddOnManager addOnManager;

    @Inject
    BoostManager boostManager;

    @Inject
    CancellationSurveyManager cancellationSurveyManager;

    @Inject
    ChurnManager churnManager;

    @Inject
    ConnectionManager connectionManager;

    @Inject
    ConvoManager convoManager;

    @Inject
    CoinStoreManager coinStoreManager;

    @Inject
    InteractionRepository interactionRepository;

    @Inject
    CounterManager counterManager;

    @Inject
    EventManager eventManager;

    @Inject
    GalleryManager galleryManager;

    @Inject
    GiftCollectionManager giftCollectionManager;

    @Inject
    InterestManager interestManager;

    /**
     * Fully qualified because the simple name InterestManager already means the class in this
     * package; the two are distinct types held in distinct fields.
     */
    @Inject
    com.cyderix.cyderix.data.managers.reactive.InterestManager reactiveInterestManager;

    @Inject
    InvisibilityManager invisibilityManager;

    @Inject
    HideAndSeekManager hideAndSeekManager;

    @Inject
    InboxManager inboxManager;

    @Inject
    PaymentMethodManager paymentMethodManager;

    @Inject
    PhotoUploadManager photoUploadManager;

    @Inject
    RoadblockManager roadblockManager;

    @Inject
    SearchCriteriaManager searchCriteriaManager;

    @Inject
    SearchResultsPager searchResultsPager;

    @Inject
    AccountSettingsManager accountSettingsManager;

    @Inject
    SmartPickV2Manager smartPickV2Manager;

    @Inject
    SubscriptionStoreManager subscriptionStoreManager;

    @Inject
    StorePurchaseManager storePurchaseManager;

    @Inject
    TutorialStateTracker tutorialStateTracker;

    @Inject
    UserExperienceManager userExperienceManager;

    @Inject
    UserProfileManager userProfileManager;

    @Inject
    UserCache userCache;

    @Inject
    UserViewsManager userViewsManager;
    /**
     * From here on the fields are spaced without blank lines but follow the same rule: each one
     * needs a matching provider and assignment in ManagerRegistry_MembersInjector.
     */
    @Inject
    CarouselManager carouselManager;
    @Inject
    ConversationManager conversationManager;
    @Inject
    ReactiveHolder reactiveHolder;
    /**
     * Fully qualified for the same reason as reactiveInterestManager: the plain InboxManager field
     * above is the type from this package.
     */
    @Inject
    com.cyderix.cyderix.data.managers.reactive.InboxManager reactiveInboxManager;
    @Inject
    MegaFlirtManager megaFlirtManager;
    @Inject
    MutualsManager mutualsManager;
    @Inject
    ReactivePaymentManager reactivePaymentManager;
    @Inject
    QuickHelloRepository quickHelloRepository;
    @Inject
    GiftRepository giftRepository;
    @Inject
    PhotoManager photoManager;
    @Inject
    SecretLastPageCache secretLastPageCache;
    @Inject
    SmartPickManager smartPickManager;
    @Inject
    VideoVerificationManager videoVerificationManager;
    @Inject
    ConvoPreviewStore convoPreviewStore;

    /**
     * Each getter returns its field as it stands, with no lazy creation and no null check, so its
     * result is only as current as the last injectMembers call.
     */
    public CreditCardStore getCreditCardStore() {
        return creditCardStore;
    }

    public AddOnManager getAddOnManager() {
        return addOnManager;
    }

    public BoostManager getBoostManager() {
        return boostManager;
    }

    public CancellationSurveyManager getCancellationSurveyManager() {
        return cancellationSurveyManager;
    }

    public ChurnManager getChurnManager() {
        return churnManager;
    }

    /**
     * Returns the connectionManager field even though the getter is named getConnectionListStore,
     * so search by the field name when tracing where this manager is used.
     */
    public ConnectionManager getConnectionListStore() {
        return connectionManager;
    }

    public ConvoManager getConvoManager() {
        return convoManager;
    }

    public CoinStoreManager getCoinStoreManager() {
        return coinStoreManager;
    }

    public InteractionRepository getInteractionRepository() {
        return interactionRepository;
    }

    public CounterManager getCounterManager() {
        return counterManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public GalleryManager getGalleryManager() {
        return galleryManager;
    }

    public GiftCollectionManager getGiftCollectionManager() {
        return giftCollectionManager;
    }

    public InterestManager getInterestManager() {
        return interestManager;
    }

    /**
     * Returns the reactive-package InterestManager, a separate object from the one returned by
     * getInterestManager.
     */
    public com.cyderix.cyderix.data.managers.reactive.InterestManager getReactiveInterestManager() {
        return reactiveInterestManager;
    }

    public InvisibilityManager getInvisibilityManager() {
        return invisibilityManager;
    }

    public HideAndSeekManager getHideAndSeekManager() {
        return hideAndSeekManager;
    }

    /**
     * Returns the InboxManager of this package, not the reactiveInboxManager field, which has its
     * own type.
     */
    public InboxManager getInboxManager() {
        return inboxManager;
    }

    public PaymentMethodManager getPaymentMethodManager() {
        return paymentMethodManager;
    }

    public PhotoUploadManager getPhotoUploadManager() {
        return photoUploadManager;
    }

    public RoadblockManager getRoadblockManager() {
        return roadblockManager;
    }

    public SearchCriteriaManager getSearchCriteriaManager() {
        return searchCriteriaManager;
    }

    public SearchResultsPager getSearchResultsPager() {
        return searchResultsPager;
    }

    public AccountSettingsManager getAccountSettingsManager() {
        return accountSettingsManager;
    }

    public SmartPickV2Manager getSmartPickV2Manager() {
        return smartPickV2Manager;
    }

    public SubscriptionStoreManager getSubscriptionStoreManager() {
        return subscriptionStoreManager;
    }

    public StorePurchaseManager getStorePurchaseManager() {
        return storePurchaseManager;
    }

    public TutorialStateTracker getTutorialStateTracker() {
        return tutorialStateTracker;
    }

    public UserExperienceManager getUserExperienceManager() {
        return userExperienceManager;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public UserCache getUserCache() {
        return userCache;
    }

    public UserViewsManager getUserViewsManager() {
        return userViewsManager;
    }

    public CarouselManager getCarouselManager() {
        return carouselManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public MegaFlirtManager getMegaFlirtManager() {
        return megaFlirtManager;
    }

    public MutualsManager getMutualsManager() {
        return mutualsManager;
    }

    public ReactivePaymentManager getReactivePaymentManager() {
        return reactivePaymentManager;
    }

    public QuickHelloRepository getQuickHelloRepository() {
        return quickHelloRepository;
    }

    public GiftRepository getGiftRepository() {
        return giftRepository;
    }

    public SecretLastPageCache getSecretLastPageCache() {
        return secretLastPageCache;
    }

    public SmartPickManager getSmartPickManager() {
        return smartPickManager;
    }

    public ConvoPreviewStore getConvoPreviewStore() {
        return convoPreviewStore;
    }
}
