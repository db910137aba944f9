/*
 * Builds the session-level object graph and uses it to inject UI classes and manager holders.
 * Builder collects a DataComponent and a SessionManager, build() supplies a default SessionModule
 * and AnalyticsModule and rejects a missing DataComponent or SessionManager, and the constructor
 * then wires all providers before all injectors. Most managers are wrapped in DoubleCheck, so each
 * is created lazily on first request and then reused for the life of the component. App-wide
 * objects come from DataComponent through small forwarding providers that ask it again on every
 * get. Each inject overload hands its target to one prebuilt MembersInjector that reads from these
 * shared providers, so different screens see the same cached manager instances.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.UserActions;
import com.cyderix.cyderix.util.UserActions_MembersInjector;
import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.AccountSettingsManager_Factory;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.AttributionTracker;
import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.BoostManager_Factory;
import com.cyderix.cyderix.data.managers.CancellationSurveyManager;
import com.cyderix.cyderix.data.managers.CancellationSurveyManager_Factory;
import com.cyderix.cyderix.data.managers.ChurnManager;
import com.cyderix.cyderix.data.managers.ChurnManager_Factory;
import com.cyderix.cyderix.data.managers.CoinStoreManager;
import com.cyderix.cyderix.data.managers.CoinStoreManager_Factory;
import com.cyderix.cyderix.data.managers.ConvoPreviewStore;
import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.ConversationManager_Factory;
import com.cyderix.cyderix.data.managers.ConvoPreviewStore_Factory;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.ConvoManager_Factory;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.CounterManager_Factory;
import com.cyderix.cyderix.data.managers.CreditCardStore;
import com.cyderix.cyderix.data.managers.CreditCardStore_Factory;
import com.cyderix.cyderix.data.managers.EventManager;
import com.cyderix.cyderix.data.managers.EventManager_Factory;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.GalleryManager;
import com.cyderix.cyderix.data.managers.GalleryManager_Factory;
import com.cyderix.cyderix.data.managers.GiftCollectionManager;
import com.cyderix.cyderix.data.managers.GiftCollectionManager_Factory;
import com.cyderix.cyderix.data.managers.HideAndSeekManager;
import com.cyderix.cyderix.data.managers.HideAndSeekManager_Factory;
import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.InboxManager_Factory;
import com.cyderix.cyderix.data.managers.InterestManager;
import com.cyderix.cyderix.data.managers.InterestManager_Factory;
import com.cyderix.cyderix.data.managers.InvisibilityManager;
import com.cyderix.cyderix.data.managers.InvisibilityManager_Factory;
import com.cyderix.cyderix.data.managers.ManagerRegistry;
import com.cyderix.cyderix.data.managers.ManagerRegistry_MembersInjector;
import com.cyderix.cyderix.data.managers.UserProfileManager_InjectedManagers_MembersInjector;
import com.cyderix.cyderix.network.rpc.RPCUtils;
import com.cyderix.cyderix.network.rpc.RPCUtils_OptBagManagerContainer_MembersInjector;
import com.cyderix.cyderix.data.managers.MegaFlirtManager;
import com.cyderix.cyderix.data.managers.MegaFlirtManager_Factory;
import com.cyderix.cyderix.data.managers.PaymentMethodManager;
import com.cyderix.cyderix.data.managers.PaymentMethodManager_Factory;
import com.cyderix.cyderix.data.managers.PhotoUploadManager;
import com.cyderix.cyderix.data.managers.PhotoUploadManager_Factory;
import com.cyderix.cyderix.data.managers.QuickHelloRepository;
import com.cyderix.cyderix.data.managers.QuickHelloRepository_Factory;
import com.cyderix.cyderix.data.managers.ReactiveHolder;
import com.cyderix.cyderix.data.managers.ReactiveHolder_Factory;
import com.cyderix.cyderix.data.managers.RoadblockManager;
import com.cyderix.cyderix.data.managers.RoadblockManager_Factory;
import com.cyderix.cyderix.data.managers.SearchCriteriaManager;
import com.cyderix.cyderix.data.managers.SearchCriteriaManager_Factory;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.ConnectionManager;
import com.cyderix.cyderix.data.managers.ConnectionManager_Factory;
import com.cyderix.cyderix.data.managers.SmartPickManager;
import com.cyderix.cyderix.data.managers.SmartPickManager_Factory;
import com.cyderix.cyderix.data.managers.SmartPickV2Manager;
import com.cyderix.cyderix.data.managers.SmartPickV2Manager_Factory;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager_Factory;
import com.cyderix.cyderix.data.managers.TutorialStateTracker;
import com.cyderix.cyderix.data.managers.TutorialStateTracker_Factory;
import com.cyderix.cyderix.data.managers.UserExperienceManager;
import com.cyderix.cyderix.data.managers.UserExperienceManager_Factory;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.managers.UserProfileManager_Factory;
import com.cyderix.cyderix.data.managers.UserViewsManager;
import com.cyderix.cyderix.data.managers.UserViewsManager_Factory;
import com.cyderix.cyderix.data.managers.VideoVerificationManager;
import com.cyderix.cyderix.data.managers.VideoVerificationManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.AddOnManager;
import com.cyderix.cyderix.data.managers.reactive.AddOnManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.PhotoSetManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoSetManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository;
import com.cyderix.cyderix.data.managers.reactive.GiftRepository_Factory;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository_Factory;
import com.cyderix.cyderix.data.managers.reactive.PhotoManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.SecretLastPageCache;
import com.cyderix.cyderix.data.managers.reactive.SecretLastPageCache_Factory;
import com.cyderix.cyderix.data.managers.reactive.ReactivePaymentManager;
import com.cyderix.cyderix.data.managers.reactive.ReactivePaymentManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager_Factory;
import com.cyderix.cyderix.data.managers.reactive.StorePurchaseManager;
import com.cyderix.cyderix.data.managers.reactive.StorePurchaseManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager_Factory;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.managers.reactive.UserCache_Factory;
import com.cyderix.cyderix.data.managers.reactive.PhotoDialogs;
import com.cyderix.cyderix.data.managers.reactive.PhotoDialogs_Factory;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity_MembersInjector;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity_MembersInjector;
import com.cyderix.cyderix.ui.adapters.GridPageAdapter;
import com.cyderix.cyderix.ui.adapters.GridPageAdapter_MembersInjector;
import com.cyderix.cyderix.ui.adapters.MutualsAdapter;
import com.cyderix.cyderix.ui.adapters.MutualsAdapter_MembersInjector;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.fragments.BoostFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.ConfirmationDialogFragment;
import com.cyderix.cyderix.ui.fragments.ConfirmationDialogFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.ConfirmationDialogFragment_DialogEventForwarder_Factory;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.carousel.CarouselMatchFragment;
import com.cyderix.cyderix.ui.fragments.carousel.CarouselMatchFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.chat.ChatComposerFragment;
import com.cyderix.cyderix.ui.fragments.chat.ChatComposerFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.chat.MessageListFragment;
import com.cyderix.cyderix.ui.fragments.chat.MessageListFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.gift.GiftSelectorFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftSelectorFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumListFragment;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumListFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumPhotoGridFragment;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumPhotoGridFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.dialogs.HideAndSeekChangeVisibilityFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.HideAndSeekChangeVisibilityFragment_MembersInjector;
import com.cyderix.cyderix.ui.carousel.adapter.CarouselAdapter;
import com.cyderix.cyderix.ui.carousel.adapter.CarouselAdapter_MembersInjector;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtResultFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtResultFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.notifications.NotificationsFragment;
import com.cyderix.cyderix.ui.fragments.notifications.NotificationsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.profile.edit.EditBasicInfoFragment;
import com.cyderix.cyderix.ui.fragments.profile.edit.EditBasicInfoFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileGalleryFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileGalleryFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerItem;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerItem_MembersInjector;
import com.cyderix.cyderix.ui.fragments.search.filter.ProfileCardsSearchFilterFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.ProfileCardsSearchFilterFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.AccountSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.AccountSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.AccountStatusFragment;
import com.cyderix.cyderix.ui.fragments.settings.AccountStatusFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.AutoReplyReceivingFragment;
import com.cyderix.cyderix.ui.fragments.settings.AutoReplyReceivingFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.CoinSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.CoinSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.EmailSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.EmailSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.LegalDocumentsFragment;
import com.cyderix.cyderix.ui.fragments.settings.LegalDocumentsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.NameSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.NameSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.NotificationSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.NotificationMediumSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.NotificationMediumSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.NotificationSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.PasswordSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.PasswordSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.PrivacyDocumentsFragment;
import com.cyderix.cyderix.ui.fragments.settings.PrivacyDocumentsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.SmartPickSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.SmartPickSettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.settings.WinkReplySettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.WinkReplySettingsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment;
import com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.signup.GdprComplianceFragment;
import com.cyderix.cyderix.ui.fragments.signup.GdprComplianceFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment;
import com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.signup.ProfileWizardEmailFragment;
import com.cyderix.cyderix.ui.fragments.signup.ProfileWizardEmailFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.smartpick.SmartPickQuestionFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.SmartPickQuestionFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFailureFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFailureFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormTarget;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormTarget_MembersInjector;
import com.cyderix.cyderix.ui.fragments.store.MaterialStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.MaterialStoreFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.store.StoreTermsOfServiceFragment;
import com.cyderix.cyderix.ui.fragments.store.StoreTermsOfServiceFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.userview.UserViewsFragment;
import com.cyderix.cyderix.ui.fragments.userview.UserViewsFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationCaptureFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationCaptureFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.signup.WelcomeBackFragment;
import com.cyderix.cyderix.ui.fragments.signup.WelcomeBackFragment_MembersInjector;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory_Factory;
import com.cyderix.cyderix.ui.invisibility.GraphicCardViewModel;
import com.cyderix.cyderix.ui.invisibility.GraphicCardViewModel_MembersInjector;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView_MembersInjector;
import com.cyderix.cyderix.ui.views.NavigationDrawerView;
import com.cyderix.cyderix.ui.views.NavigationDrawerView_MembersInjector;
import com.cyderix.cyderix.ui.views.profile.GiftProfileModuleView;
import com.cyderix.cyderix.ui.views.profile.ProfileView;
import com.cyderix.cyderix.ui.views.profile.ProfileView_MembersInjector;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView_MembersInjector;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView_MembersInjector;
import com.cyderix.cyderix.ui.views.settings.cancellationdeactivation.AccountSearchResultsView;
import com.cyderix.cyderix.ui.views.settings.cancellationdeactivation.AccountSearchResultsView_MembersInjector;
import com.cyderix.cyderix.ui.views.smartpick.SmartPickSettingsQuestionView;
import com.cyderix.cyderix.ui.views.smartpick.SmartPickSettingsQuestionView_MembersInjector;
import com.cyderix.cyderix.ui.views.store.PremiumMessagingAddonView;
import com.cyderix.cyderix.ui.views.store.PremiumMessagingAddonView_MembersInjector;
import com.cyderix.cyderix.ui.carousel.adapter.CarouselViewHolder;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.signup.SocialTermsFragment;
import com.cyderix.cyderix.ui.fragments.signup.SocialTermsFragment_MembersInjector;
import com.cyderix.cyderix.ui.searchcards.BoostUpsellViewHolder;
import com.cyderix.cyderix.ui.searchcards.BoostUpsellViewHolder_MembersInjector;
import com.cyderix.cyderix.ui.searchcards.ProfilePagerViewHolder;
import com.cyderix.cyderix.ui.searchcards.ProfilePagerViewHolder_MembersInjector;
import com.cyderix.cyderix.ui.searchcards.UserCardViewHolder;
import com.cyderix.cyderix.ui.searchcards.UserCardViewHolder_MembersInjector;
import com.cyderix.cyderix.ui.views.quickhello.QuickHelloOptionsFragment;
import com.cyderix.cyderix.ui.views.quickhello.QuickHelloOptionsFragment_MembersInjector;

import com.cyderix.cyderix.ui.carousel.adapter.GalleryAdapter;
import com.cyderix.cyderix.ui.carousel.adapter.GalleryAdapter_MembersInjector;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.PasswordResetFlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.PasswordResetFlirtRestrictionFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtIntroFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtIntroFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtLandingFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtLandingFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtMessagePickerFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtMessagePickerFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.profile.PhotoGalleryFragment;
import com.cyderix.cyderix.ui.fragments.profile.PhotoGalleryFragment_MembersInjector;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationPlaybackFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationPlaybackFragment_MembersInjector;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallFragment;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallFragment_MembersInjector;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallLightFragment;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallLightFragment_MembersInjector;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallLightModuleFragment;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallLightModuleFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Component that wires the session-scoped managers and injects the UI members.
 * Instances are created through {@link #builder()}.
 */
public final class CyderixComponent implements LoginComponent {
    /**
     * Most Provider fields from here to smartPickStore are assigned a DoubleCheck in
     * initializeProviders, so each holds one lazily created manager per component; contextProvider
     * is the exception and forwards to DataComponent instead. Their names do not follow their
     * types, so trace a dependency by the type argument.
     */
    private Provider<SubscriptionStoreManager> messageStore;
    private Provider<AddOnManager> profileStore;
    private Provider<CancellationSurveyManager> photoStore;
    private Provider<CarouselManager> cacheStore;
    private Provider<ChurnManager> settingsStore;
    private Provider<CoinStoreManager> locationStore;
    private Provider<ReactiveHolder> searchStore;
    private Provider<EventManager> matchStore;
    private Provider<GalleryManager> interactionStore;
    private Provider<HideAndSeekManager> inboxStore;
    /**
     * Fully qualified because the imported InboxManager from data.managers is a different type,
     * held by prefsStore; this field holds the reactive package's InboxManager and is filled from
     * apiManagerProvider alone.
     */
    private Provider<com.cyderix.cyderix.data.managers.reactive.InboxManager> queueStore;
    private Provider<InterestManager> giftStore;
    private Provider<InvisibilityManager> chatStore;
    private Provider<MegaFlirtManager> mediaStore;
    private Provider<PaymentMethodManager> purchaseStore;
    private Provider<ReactivePaymentManager> userStore;
    /**
     * Not cached in this component: each get calls DataComponent.actionDispatcher() again, so
     * whether callers share one ActionDispatcher depends on DataComponent.
     */
    private Provider<ActionDispatcher> contextProvider;
    private Provider<PhotoUploadManager> photoUploadManager;
    private Provider<QuickHelloRepository> wizardStore;
    private Provider<SecretLastPageCache> notificationStore;
    private Provider<InteractionRepository> feedStore;
    private Provider<GiftRepository> sessionCache;
    /**
     * Fully qualified for the same reason as queueStore: the imported InterestManager is held by
     * giftStore, while this one is the reactive package's type built only from the API manager.
     */
    private Provider<com.cyderix.cyderix.data.managers.reactive.InterestManager> uploadQueue;
    private Provider<SearchCriteriaManager> pushNotifier;
    private Provider<PhotoManager> blockStore;
    private Provider<SearchResultsPager> favoriteStore;
    private Provider<AccountSettingsManager> subscriptionStore;
    private Provider<SmartPickManager> productStore;
    private Provider<SmartPickV2Manager> paymentStore;
    private Provider<StorePurchaseManager> tokenStore;
    private Provider<UserViewsManager> visibilityStore;
    private Provider<VideoVerificationManager> smartPickStore;
    /**
     * Serves inject(ManagerRegistry), not any profile screen; it is created last in the manager
     * wiring because it takes every cached manager as an argument.
     */
    private MembersInjector<ManagerRegistry> profileInjector;
    private MembersInjector<UserProfileManager.InjectedManagers> injectedManagersInjector;
    private MembersInjector<RPCUtils.OptBagManagerContainer> optBagManagerContainerInjector;
    private MembersInjector<CoinStoreActivity> coinStoreInjector;
    private MembersInjector<ProfileWizardActivity> profileWizardInjector;
    /**
     * Serves MutualsAdapter, which receives the session and the API manager.
     */
    private MembersInjector<MutualsAdapter> dialogInjector;
    /**
     * Serves GridPageAdapter, which receives only the session.
     */
    private MembersInjector<GridPageAdapter> dialogHelperInjector;
    private MembersInjector<AccountSettingsFragment> feedFragmentInjector;
    private MembersInjector<AccountStatusFragment> photoFragmentInjector;
    private MembersInjector<AutoReplyReceivingFragment> settingsInjector;
    private MembersInjector<EditBasicInfoFragment> profileEditInjector;
    private MembersInjector<BoostFragment> baseFragmentInjector;
    /**
     * Passed to ViewModelFactory and to several fragment injectors; each of them asks this
     * provider on its own, and the provider is created without a DoubleCheck.
     */
    private Provider<AnalyticsTracker> resourcesProvider;
    /**
     * Resolved through DataComponent on each get and checked for null every time.
     */
    private Provider<CyderixApplication> applicationProvider;
    /**
     * Supplies FacebookManager from DataComponent; shared only if DataComponent returns the same
     * object each call.
     */
    private Provider<FacebookManager> adProvider;
    private Provider<PhotoDialogs> eventBus;
    /**
     * Cached, so one ViewModelFactory per component backs every fragment and view whose injector
     * takes this provider.
     */
    private Provider<ViewModelFactory> navigatorProvider;
    private MembersInjector<CarouselMatchFragment> navigationInjector;
    private MembersInjector<ChatComposerFragment> browseInjector;
    private MembersInjector<CoinSettingsFragment> listInjector;
    private MembersInjector<CreditCardFailureFragment> wizardStepInjector;
    private MembersInjector<CoinStoreFragment> cardInjector;
    private MembersInjector<PhotoEditFragment> galleryInjector;
    private MembersInjector<EditGalleryFragment> cameraInjector;
    private MembersInjector<ProfileWizardEmailFragment> menuInjector;
    private MembersInjector<EmailSettingsFragment> menuItemInjector;
    private MembersInjector<NotificationsFragment> tabInjector;
    private MembersInjector<FacebookAlbumListFragment> stripInjector;
    private MembersInjector<FacebookAlbumPhotoGridFragment> stripItemInjector;
    private MembersInjector<GdprComplianceFragment> pagerInjector;
    private MembersInjector<HideAndSeekChangeVisibilityFragment> rowInjector;
    private MembersInjector<HideAndSeekFragment> sheetInjector;
    private MembersInjector<LegalDocumentsFragment> sheetItemInjector;
    private MembersInjector<MaterialCarouselPlayFragment> promptInjector;
    private MembersInjector<CreditCardFormTarget> sliderInjector;
    private MembersInjector<MaterialStoreFragment> sliderItemInjector;
    private MembersInjector<MegaFlirtIntroFragment> carouselAdapterInjector;
    private MembersInjector<CarouselAdapter> carouselViewAdapterInjector;
    private MembersInjector<GalleryAdapter> galleryAdapterInjector;
    private MembersInjector<MegaFlirtResultFragment> carouselHolderInjector;
    private MembersInjector<GiftSelectorFragment> reviewInjector;
    private MembersInjector<MobileSettingsFragment> ratingInjector;
    private MembersInjector<ConnectionsFragment> helpInjector;
    private MembersInjector<NameSettingsFragment> tourInjector;
    private MembersInjector<NotificationSettingsFragment> tileInjector;
    private MembersInjector<NotificationMediumSettingsFragment> tileItemInjector;
    private MembersInjector<PasswordSettingsFragment> passwordSettingsInjector;
    private MembersInjector<PauseAccountFragment> pauseAccountInjector;
    private MembersInjector<PrivacyDocumentsFragment> privacyDocumentsInjector;
    private MembersInjector<ProfileGalleryFragment> profileGalleryInjector;
    private MembersInjector<ProfileInteractionsView> profileInteractionsInjector;
    private MembersInjector<ProfilePhotoOrganizerFragment> photoOrganizerFragmentInjector;
    private MembersInjector<SearchEditFragment> searchEditInjector;
    private MembersInjector<ProfileCardsSearchFilterFragment> searchFilterInjector;
    private MembersInjector<SearchResultsFragment> searchResultsInjector;
    private MembersInjector<SettingsFragment> settingsFragmentInjector;
    private MembersInjector<SmartPickQuestionFragment> smartPickQuestionInjector;
    private MembersInjector<SmartPickSettingsFragment> smartPickSettingsInjector;
    private MembersInjector<CreditCardFormFragment> creditCardFormInjector;
    private MembersInjector<StoreTermsOfServiceFragment> storeTermsInjector;
    private MembersInjector<UserViewsFragment> userViewsInjector;
    private MembersInjector<SubscriptionPayWallFragment> payWallInjector;
    private MembersInjector<WelcomeBackFragment> welcomeBackInjector;
    private MembersInjector<VideoVerificationFragment> videoVerificationInjector;
    private MembersInjector<VideoVerificationCaptureFragment> videoCaptureInjector;
    private MembersInjector<PhotoUploadFragment> photoUploadInjector;
    private MembersInjector<WinkReplySettingsFragment> winkReplyInjector;
    /**
     * Left without DoubleCheck, so each get may yield a new DialogEventForwarder built around the
     * ActionDispatcher provider.
     */
    private Provider<ConfirmationDialogFragment.DialogEventForwarder> confirmationPresenterProvider;
    private MembersInjector<ConfirmationDialogFragment> confirmationDialogInjector;
    private MembersInjector<AccountSearchResultsView> accountSearchResultsInjector;
    private MembersInjector<ChangeVisibilityView> changeVisibilityInjector;
    private MembersInjector<MessageListFragment> messageListInjector;
    private MembersInjector<NavigationDrawerView> navigationDrawerInjector;
    private MembersInjector<PremiumMessagingAddonView> premiumMessagingInjector;
    private MembersInjector<ProfilePagerView> profilePagerInjector;
    private MembersInjector<ProfilePhotoOrganizerItem> photoOrganizerItemInjector;
    private MembersInjector<ProfileView> profileViewInjector;
    private MembersInjector<SmartPickSettingsQuestionView> smartPickQuestionViewInjector;
    private MembersInjector<GraphicCardViewModel> graphicCardInjector;
    private MembersInjector<BoostUpsellViewHolder> boostUpsellViewHolderInjector;
    private MembersInjector<ProfilePagerViewHolder> profilePagerViewHolderInjector;
    private MembersInjector<UserCardViewHolder> userCardViewHolderInjector;
    private MembersInjector<ProfileFragment> profileFragmentInjector;
    private MembersInjector<SocialTermsFragment> socialTermsInjector;
    private MembersInjector<QuickHelloOptionsFragment> quickHelloOptionsInjector;
    private MembersInjector<MaterialInboxPaywallLightModuleFragment> overlayInjector;
    private MembersInjector<MaterialInboxPaywallFragment> overlayItemInjector;
    private MembersInjector<MaterialInboxPaywallLightFragment> overlayViewInjector;
    private MembersInjector<MegaFlirtLandingFragment> carouselInjector;
    private MembersInjector<MegaFlirtMessagePickerFragment> carouselItemInjector;
    private MembersInjector<PasswordResetFlirtRestrictionFragment> accountFragmentInjector;
    private MembersInjector<PhotoGalleryFragment> profileDetailsInjector;
    private MembersInjector<VideoVerificationPlaybackFragment> videoResultInjector;
    /**
     * Wraps the SessionManager handed to the builder; every get returns that one object, and
     * almost every session-level factory and injector reads it.
     */
    private Provider<SessionManager> sessionProvider;
    /**
     * Not cached here: each get goes back through the SessionModule method with the current
     * session.
     */
    private Provider<String> userGuidProvider;
    /**
     * Uncached like userGuidProvider; it reaches UserProfileManager, ConnectionManager,
     * ConvoManager, BoostManager and many others, each asking it separately.
     */
    private Provider<SessionManager.PingHolder> dataModuleFactory;
    /**
     * Forwards to DataComponent.reactiveApiManager() on every get; the reactive managers all start
     * from this provider.
     */
    private Provider<ReactiveAPIManager> apiManagerProvider;
    private Provider<PhotoSetManager> apiStore;
    /**
     * Forwards to DataComponent.rpcHandler() on every get; nearly every non-reactive manager takes
     * it.
     */
    private Provider<RPCHandler> rpcHandlerProvider;
    private Provider<UserProfileManager> identityStore;
    private Provider<UserCache> authStore;
    private Provider<ConnectionManager> settingsCache;
    private Provider<GiftCollectionManager> networkStore;
    /**
     * Built by SessionModule from the session and not cached here.
     */
    private Provider<RecentUserList> cacheDirProvider;
    private Provider<CreditCardStore> clockStore;
    private Provider<ConvoPreviewStore> syncStore;
    /**
     * During wiring this briefly holds a DelegateFactory placeholder; once the constructor returns
     * it holds the DoubleCheck for ConvoManager.
     */
    private Provider<ConvoManager> userSessionStore;
    /**
     * Same two-stage life as userSessionStore: a ConversationManager placeholder first, then the
     * cached real provider.
     */
    private Provider<ConversationManager> sessionStore;
    private Provider<MutualsManager> trackingStore;
    private Provider<BoostManager> stateStore;
    private Provider<InboxManager> prefsStore;
    private Provider<TutorialStateTracker> clockProvider;
    /**
     * Used only by inject(UserActions).
     */
    private MembersInjector<UserActions> membersInjector;
    private Provider<AttributionTracker> dataProvider;
    private Provider<CounterManager> connectionStore;
    private Provider<RoadblockManager> cookieStore;
    /**
     * Produced by SessionModule from the session; several fragments, InvisibilityManager and
     * UserExperienceManager read it.
     */
    private Provider<UserConfig> userConfigProvider;
    private Provider<UserExperienceManager> dispatchStore;

    /**
     * Wiring runs in two fixed phases: providers first, then injectors, because the second phase
     * only passes fields the first one has already assigned.
     */
    private CyderixComponent(Builder builder) {
        // Checked only when assertions are enabled; build() passes itself, so this path never sees
        // null.
        assert builder != null;

        // After this call every provider field, including both cycle providers, holds its final
        // value.
        initializeProviders(builder);
        // Must follow initializeProviders; reversing the two would hand the injectors null
        // providers.
        initializeInjectors(builder);
    }

    /**
     * Each call returns a fresh Builder typed as the interface, so outside code sees only
     * dataComponent, sessionManager and build. Two components built from the same DataComponent
     * and SessionManager still keep separate DoubleCheck caches and therefore separate manager
     * instances.
     */
    public static LoginComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Assigns providers in dependency order. Factories keep whatever Provider object they are
     * given at that moment, so a field must be assigned before any later line passes it; for
     * example, moving the UserCache line above the UserProfileManager line would give
     * UserCache_Factory a null provider. No line here calls get(), so no manager is built during
     * wiring.
     */
    @SuppressWarnings("unchecked")
    private void initializeProviders(Builder builder) {
        // build() has already rejected a null SessionManager, so this provider hands back that
        // same non-null object on each get.
        this.sessionProvider = InstanceFactory.create(builder.dataModule);

        // Takes the session provider rather than the session itself, so the module reads the
        // session at request time.
        this.userGuidProvider = SessionModule_ProvideUserGuidFactory.create(builder.appModule, this.sessionProvider);
        // Same pattern as the user id: SessionModule plus the session provider, recomputed on each
        // get.
        this.dataModuleFactory = SessionModule_ProvidePingHolderFactory.create(builder.appModule, this.sessionProvider);
        // DataComponent is read from the builder; the forwarding provider stores it and asks it on
        // each get.
        this.apiManagerProvider = new ApiManagerProvider(builder.appComponent);
        // DoubleCheck creates the PhotoSetManager on the first get() and returns that same instance for
        // the life of this component, even with concurrent callers. Every DoubleCheck-wrapped
        // manager below follows the same rule: one instance per component, not per injection
        // target.
        this.apiStore = DoubleCheck.provider(PhotoSetManager_Factory.create(apiManagerProvider));
        // Stored as a plain forwarding provider; the DoubleCheck managers below hold this
        // provider, not an RPCHandler instance.
        this.rpcHandlerProvider = new RpcHandlerProvider(builder.appComponent);
        // UserProfileManager comes first among the cached managers because UserCache,
        // ConnectionManager and many later managers and injectors take identityStore. The
        // do-nothing injector passed first sets no fields, so the instance gets only what its
        // constructor receives.
        this.identityStore = DoubleCheck.provider(UserProfileManager_Factory.create(MembersInjectors.noOp(), this.sessionProvider, dataModuleFactory, rpcHandlerProvider));
        // UserCache needs PhotoSetManager and UserProfileManager, both assigned just above.
        this.authStore = DoubleCheck.provider(UserCache_Factory.create(apiStore, identityStore, apiManagerProvider));
        // ConnectionManager takes authStore and identityStore, so it must follow the UserCache and
        // UserProfileManager lines.
        this.settingsCache = DoubleCheck.provider(ConnectionManager_Factory.create(MembersInjectors.noOp(), this.sessionProvider, dataModuleFactory, authStore, rpcHandlerProvider, identityStore));
        // GiftCollectionManager needs only the RPC handler; ConvoManager and several injectors
        // take it later.
        this.networkStore = DoubleCheck.provider(GiftCollectionManager_Factory.create(MembersInjectors.noOp(), rpcHandlerProvider));
        // RecentUserList must exist before the conversation cycle, since ConvoPreviewStore and
        // ConvoManager both take it.
        this.cacheDirProvider = SessionModule_ProvideRecentUserListFactory.create(builder.appModule, this.sessionProvider);
        // CreditCardStore has no provider arguments; ConvoManager and the chat fragments take it.
        this.clockStore = DoubleCheck.provider(CreditCardStore_Factory.create(MembersInjectors.noOp()));
        // ConvoManager and ConversationManager depend on each other, so both start as delegates.
        DelegateFactory<ConvoManager> convoProvider = new DelegateFactory<ConvoManager>();
        // While userSessionStore holds this empty placeholder, a get() on it would throw
        // IllegalStateException, so nothing may request ConvoManager until its delegate is set
        // further down.
        this.userSessionStore = convoProvider;
        // The cached ConvoPreviewStore is itself an argument of ConvoManager, so it must be
        // created before ConvoManager and can only reach ConvoManager through the placeholder.
        this.syncStore = DoubleCheck.provider(ConvoPreviewStore_Factory.create(MembersInjectors.noOp(), convoProvider, dataModuleFactory, rpcHandlerProvider, cacheDirProvider));
        // A second placeholder, this time for ConversationManager, which ConvoManager needs before
        // ConversationManager can be built.
        DelegateFactory<ConversationManager> sessionProviderRef = new DelegateFactory<ConversationManager>();
        // From here until the real provider replaces it, any line that reads sessionStore captures
        // this placeholder.
        this.sessionStore = sessionProviderRef;
        // This reassignment replaces the placeholder in userSessionStore with the cached real
        // provider. Everything wired after this line receives the real ConvoManager, while
        // ConvoPreviewStore keeps the placeholder, which forwards to this same provider.
        this.userSessionStore = DoubleCheck.provider(ConvoManager_Factory.create(MembersInjectors.noOp(), sessionProvider, userGuidProvider, settingsCache, sessionStore, networkStore, dataModuleFactory, cacheDirProvider, rpcHandlerProvider, identityStore, clockStore, syncStore));
        // A DelegateFactory takes one delegate; setting it again on the same placeholder throws,
        // so this step must run exactly once.
        convoProvider.setDelegatedProvider(this.userSessionStore);
        // sessionStore is reassigned here from the placeholder to the cached real provider.
        // ConvoManager still holds the placeholder, which the next line points at this provider,
        // so both paths yield one ConversationManager instance.
        this.sessionStore = DoubleCheck.provider(ConversationManager_Factory.create(MembersInjectors.noOp(), sessionProvider, userSessionStore, rpcHandlerProvider));
        // With this call both placeholders have delegates; both must be set before the constructor
        // returns, because any get on an unset placeholder throws.
        sessionProviderRef.setDelegatedProvider(this.sessionStore);
        // MutualsManager reads the API manager and UserCache; UserActions, ViewModelFactory and
        // ConnectionsFragment take it.
        this.trackingStore = DoubleCheck.provider(MutualsManager_Factory.create(MembersInjectors.noOp(), apiManagerProvider, authStore));
        // BoostManager is needed by the InboxManager just below and by UserExperienceManager, so
        // it must be set before both.
        this.stateStore = DoubleCheck.provider(BoostManager_Factory.create(MembersInjectors.noOp(), dataModuleFactory, rpcHandlerProvider));
        // This is the data.managers InboxManager; it depends on BoostManager and
        // UserProfileManager.
        this.prefsStore = DoubleCheck.provider(InboxManager_Factory.create(MembersInjectors.noOp(), stateStore, rpcHandlerProvider, identityStore));
        // TutorialStateTracker takes no providers but is cached like the rest, so UserActions and
        // ChatComposerFragment share one instance.
        this.clockProvider = DoubleCheck.provider(TutorialStateTracker_Factory.create());
        // This line must come after the cycle above. It captures sessionStore, so an earlier
        // placement would capture the placeholder or null instead of the cached
        // ConversationManager provider.
        this.membersInjector = UserActions_MembersInjector.create(sessionProvider, sessionStore, trackingStore, prefsStore, clockProvider);
        // Forwarding provider for AttributionTracker; only SubscriptionStoreManager takes it.
        this.dataProvider = new AttributionTrackerProvider(builder.appComponent);
        // CounterManager feeds UserExperienceManager and EventManager, so it precedes both.
        this.connectionStore = DoubleCheck.provider(CounterManager_Factory.create(sessionProvider, rpcHandlerProvider));
        // RoadblockManager is another input of UserExperienceManager and must be set before it.
        this.cookieStore = DoubleCheck.provider(RoadblockManager_Factory.create(MembersInjectors.noOp(), rpcHandlerProvider));
        // UserConfig comes from SessionModule and is required by the UserExperienceManager line
        // right after it.
        this.userConfigProvider = SessionModule_ProvideUserConfigFactory.create(builder.appModule, this.sessionProvider);
        // UserExperienceManager combines BoostManager, CounterManager, RoadblockManager, the ping
        // holder, the RPC handler and UserConfig, so all six must already be assigned.
        this.dispatchStore = DoubleCheck.provider(UserExperienceManager_Factory.create(MembersInjectors.noOp(), stateStore, connectionStore, dataModuleFactory, cookieStore, rpcHandlerProvider, userConfigProvider));
        // SubscriptionStoreManager depends on UserExperienceManager, so it cannot move above the
        // previous line.
        this.messageStore = DoubleCheck.provider(SubscriptionStoreManager_Factory.create(MembersInjectors.noOp(), dataProvider, sessionProvider, dataModuleFactory, rpcHandlerProvider, dispatchStore));
        // AddOnManager needs SubscriptionStoreManager, and ReactiveHolder in turn needs
        // AddOnManager, which fixes the order of these three.
        this.profileStore = DoubleCheck.provider(AddOnManager_Factory.create(sessionProvider, apiManagerProvider, messageStore));
        // CancellationSurveyManager needs only the RPC handler, so its position among later lines
        // is free as long as it precedes ManagerRegistry.
        this.photoStore = DoubleCheck.provider(CancellationSurveyManager_Factory.create(MembersInjectors.noOp(), rpcHandlerProvider));
        // CarouselManager is built from the session and the API manager only.
        this.cacheStore = DoubleCheck.provider(CarouselManager_Factory.create(sessionProvider, apiManagerProvider));
        // ChurnManager needs only the RPC handler; AccountStatusFragment takes it.
        this.settingsStore = DoubleCheck.provider(ChurnManager_Factory.create(MembersInjectors.noOp(), rpcHandlerProvider));
        // CoinStoreManager is taken by the coin store activity and fragments and the credit card
        // failure screen.
        this.locationStore = DoubleCheck.provider(CoinStoreManager_Factory.create(MembersInjectors.noOp(), sessionProvider, dataModuleFactory, rpcHandlerProvider));
        // ReactiveHolder wraps the cached AddOnManager provider.
        this.searchStore = DoubleCheck.provider(ReactiveHolder_Factory.create(profileStore));
        // EventManager uses the cached CounterManager, so both share one counter state source.
        this.matchStore = DoubleCheck.provider(EventManager_Factory.create(MembersInjectors.noOp(), connectionStore, rpcHandlerProvider));
        // GalleryManager must precede both SmartPick managers, which take it.
        this.interactionStore = DoubleCheck.provider(GalleryManager_Factory.create(MembersInjectors.noOp(), sessionProvider, rpcHandlerProvider, identityStore));
        // HideAndSeekManager uses SubscriptionStoreManager and must precede InvisibilityManager,
        // which takes it.
        this.inboxStore = DoubleCheck.provider(HideAndSeekManager_Factory.create(MembersInjectors.noOp(), userGuidProvider, dataModuleFactory, apiManagerProvider, messageStore));
        // Built only from the API manager.
        this.queueStore = DoubleCheck.provider(com.cyderix.cyderix.data.managers.reactive.InboxManager_Factory.create(apiManagerProvider));
        // InterestManager must precede both SmartPick managers.
        this.giftStore = DoubleCheck.provider(InterestManager_Factory.create(MembersInjectors.noOp(), sessionProvider, rpcHandlerProvider));
        // InvisibilityManager pulls together the session, UserConfig, HideAndSeekManager, the RPC
        // handler and SubscriptionStoreManager.
        this.chatStore = DoubleCheck.provider(InvisibilityManager_Factory.create(MembersInjectors.noOp(), sessionProvider, userConfigProvider, inboxStore, rpcHandlerProvider, messageStore));
        // MegaFlirtManager is shared by the MegaFlirt intro, result, landing and message picker
        // fragments.
        this.mediaStore = DoubleCheck.provider(MegaFlirtManager_Factory.create(MembersInjectors.noOp(), sessionProvider, dataModuleFactory, rpcHandlerProvider));
        // PaymentMethodManager serves the coin store activity, the coin settings screen and
        // ViewModelFactory.
        this.purchaseStore = DoubleCheck.provider(PaymentMethodManager_Factory.create(MembersInjectors.noOp(), rpcHandlerProvider));
        // ReactivePaymentManager must precede StorePurchaseManager, which takes it.
        this.userStore = DoubleCheck.provider(ReactivePaymentManager_Factory.create(apiManagerProvider));
        // ActionDispatcher is forwarded from DataComponent; PhotoUploadManager, ViewModelFactory
        // and the confirmation dialog forwarder take it.
        this.contextProvider = new ActionDispatcherProvider(builder.appComponent);
        // PhotoUploadManager needs the ActionDispatcher provider assigned just above.
        this.photoUploadManager = DoubleCheck.provider(PhotoUploadManager_Factory.create(MembersInjectors.noOp(), apiManagerProvider, contextProvider, dataModuleFactory));
        // QuickHelloRepository is read by ManagerRegistry, ViewModelFactory and
        // ChatComposerFragment.
        this.wizardStore = DoubleCheck.provider(QuickHelloRepository_Factory.create(apiManagerProvider));
        // SecretLastPageCache must precede InteractionRepository, which takes it.
        this.notificationStore = DoubleCheck.provider(SecretLastPageCache_Factory.create(apiManagerProvider));
        // Runs after the cycle, so it captures the final cached ConvoManager and
        // ConversationManager providers, not the placeholders.
        this.feedStore = DoubleCheck.provider(InteractionRepository_Factory.create(MembersInjectors.noOp(), sessionProvider, userSessionStore, sessionStore, apiManagerProvider, notificationStore, identityStore, authStore));
        // GiftRepository takes no providers.
        this.sessionCache = DoubleCheck.provider(GiftRepository_Factory.create());
        // The reactive InterestManager, built from the API manager only.
        this.uploadQueue = DoubleCheck.provider(com.cyderix.cyderix.data.managers.reactive.InterestManager_Factory.create(apiManagerProvider));
        // SearchCriteriaManager feeds PhotoManager and SearchResultsPager, so it precedes both.
        this.pushNotifier = DoubleCheck.provider(SearchCriteriaManager_Factory.create(MembersInjectors.noOp(), sessionProvider, rpcHandlerProvider));
        this.blockStore = DoubleCheck.provider(PhotoManager_Factory.create(MembersInjectors.noOp(), sessionProvider, apiManagerProvider, pushNotifier));
        this.favoriteStore = DoubleCheck.provider(SearchResultsPager_Factory.create(MembersInjectors.noOp(), sessionProvider, apiManagerProvider, pushNotifier));
        // AccountSettingsManager backs most account and notification settings fragments.
        this.subscriptionStore = DoubleCheck.provider(AccountSettingsManager_Factory.create(MembersInjectors.noOp(), sessionProvider, dataModuleFactory, apiManagerProvider, rpcHandlerProvider, identityStore));
        // SmartPickManager and SmartPickV2Manager both take GalleryManager and InterestManager;
        // only the V2 one also takes UserProfileManager.
        this.productStore = DoubleCheck.provider(SmartPickManager_Factory.create(MembersInjectors.noOp(), interactionStore, giftStore, rpcHandlerProvider));
        this.paymentStore = DoubleCheck.provider(SmartPickV2Manager_Factory.create(MembersInjectors.noOp(), interactionStore, giftStore, rpcHandlerProvider, identityStore));
        // StorePurchaseManager uses the cached ReactivePaymentManager.
        this.tokenStore = DoubleCheck.provider(StorePurchaseManager_Factory.create(userStore, apiManagerProvider));
        // UserViewsManager is read by ManagerRegistry and ProfileView.
        this.visibilityStore = DoubleCheck.provider(UserViewsManager_Factory.create(MembersInjectors.noOp(), rpcHandlerProvider));
        // VideoVerificationManager backs the three video verification fragments.
        this.smartPickStore = DoubleCheck.provider(VideoVerificationManager_Factory.create(MembersInjectors.noOp(), rpcHandlerProvider, identityStore));
        // ManagerRegistry receives 46 providers, passed by position. The order must match the
        // parameter order of ManagerRegistry_MembersInjector.create. Two providers of compatible
        // types in swapped slots would compile yet inject the wrong manager into a field. The
        // field names here do not describe their types, so check each argument against its
        // declared Provider type, not its name.
        this.profileInjector = ManagerRegistry_MembersInjector.create(profileStore, stateStore, photoStore, cacheStore, settingsStore, locationStore, settingsCache, sessionStore, userSessionStore, connectionStore, searchStore, matchStore, interactionStore, networkStore, inboxStore, queueStore, giftStore, chatStore, mediaStore, trackingStore, prefsStore, purchaseStore, userStore, photoUploadManager, wizardStore,
                cookieStore, feedStore, sessionCache, uploadQueue, blockStore, favoriteStore, authStore, pushNotifier, notificationStore, subscriptionStore, productStore, paymentStore, messageStore, tokenStore, clockProvider, dispatchStore, identityStore, visibilityStore, smartPickStore, clockStore, syncStore);
        // InjectedManagers takes ten of the cached managers, in the order its injector declares,
        // so it shares instances with ManagerRegistry.
        this.injectedManagersInjector = UserProfileManager_InjectedManagers_MembersInjector.create(authStore, settingsCache, pushNotifier, favoriteStore, syncStore, sessionStore, prefsStore, giftStore, interactionStore, networkStore);
        // OptBagManagerContainer takes the session, GalleryManager, GiftRepository, UserCache and
        // UserProfileManager.
        this.optBagManagerContainerInjector = RPCUtils_OptBagManagerContainer_MembersInjector.create(sessionProvider, interactionStore, sessionCache, authStore, identityStore);
        // CoinStoreActivity takes five providers: session, CoinStoreManager, PaymentMethodManager,
        // the ping holder and InvisibilityManager.
        this.coinStoreInjector = CoinStoreActivity_MembersInjector.create(sessionProvider, locationStore, purchaseStore, dataModuleFactory, chatStore);
        // ProfileWizardActivity takes only the RPC handler, which forwards to DataComponent on
        // each get.
        this.profileWizardInjector = ProfileWizardActivity_MembersInjector.create(rpcHandlerProvider);
        this.dialogInjector = MutualsAdapter_MembersInjector.create(sessionProvider, apiManagerProvider);
        this.dialogHelperInjector = GridPageAdapter_MembersInjector.create(sessionProvider);
        // AccountSettingsFragment takes the session, UserConfig, UserProfileManager and
        // AccountSettingsManager.
        this.feedFragmentInjector = AccountSettingsFragment_MembersInjector.create(sessionProvider, userConfigProvider, identityStore, subscriptionStore);
        this.photoFragmentInjector = AccountStatusFragment_MembersInjector.create(sessionProvider, settingsStore, messageStore, identityStore, userConfigProvider, settingsStore);
        this.settingsInjector = AutoReplyReceivingFragment_MembersInjector.create(apiManagerProvider);
        this.profileEditInjector = EditBasicInfoFragment_MembersInjector.create(sessionProvider);
        // BoostFragment takes the session, BoostManager and HideAndSeekManager.
        this.baseFragmentInjector = BoostFragment_MembersInjector.create(sessionProvider, stateStore, inboxStore);
        // AnalyticsTracker comes from AnalyticsModule without caching, so each injection target may
        // receive a separate instance.
        this.resourcesProvider = AnalyticsModule_ProvideAnalyticsTrackerFactory.create(builder.networkModule);
        // Forwarding provider for the application object; ViewModelFactory and SettingsFragment
        // take it.
        this.applicationProvider = new ApplicationProvider(builder.appComponent);
        // FacebookManager is forwarded from DataComponent; ViewModelFactory and the Facebook photo
        // grid take it.
        this.adProvider = new AdProvider(builder.appComponent);
        // PhotoDialogs is cached and must exist before ViewModelFactory, which takes it.
        this.eventBus = DoubleCheck.provider(PhotoDialogs_Factory.create(apiManagerProvider));
        // ViewModelFactory receives 21 providers by position, so the argument order must match its
        // factory's parameters. It is cached, so every injector that takes navigatorProvider
        // shares one factory, and it must follow every provider it captures.
        this.navigatorProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(resourcesProvider, applicationProvider, profileStore, stateStore, connectionStore, contextProvider, adProvider, sessionCache, queueStore, trackingStore, prefsStore, eventBus, purchaseStore, wizardStore, feedStore, userStore, tokenStore,
                authStore, notificationStore, sessionProvider, identityStore));
        // From here on, injectors that take navigatorProvider rely on it being assigned on the
        // line above.
        this.navigationInjector = CarouselMatchFragment_MembersInjector.create(navigatorProvider);
        // ChatComposerFragment takes 13 providers, among them the cached ConvoManager,
        // UserExperienceManager and CreditCardStore, all assigned earlier.
        this.browseInjector = ChatComposerFragment_MembersInjector.create(resourcesProvider, userConfigProvider, settingsCache, userSessionStore, prefsStore, messageStore, clockProvider, identityStore, dispatchStore, wizardStore, feedStore, dataModuleFactory, clockStore);
        // CoinSettingsFragment takes the session, CoinStoreManager, PaymentMethodManager and the
        // ping holder.
        this.listInjector = CoinSettingsFragment_MembersInjector.create(sessionProvider, locationStore, purchaseStore, dataModuleFactory);
        // Both the credit card failure screen and the coin store fragment take only
        // CoinStoreManager.
        this.wizardStepInjector = CreditCardFailureFragment_MembersInjector.create(locationStore);
        this.cardInjector = CoinStoreFragment_MembersInjector.create(locationStore);
        // PhotoEditFragment takes ViewModelFactory and the session.
        this.galleryInjector = PhotoEditFragment_MembersInjector.create(navigatorProvider, sessionProvider);
        this.cameraInjector = EditGalleryFragment_MembersInjector.create(sessionProvider);
        // ProfileWizardEmailFragment takes the session, AccountSettingsManager and the ping
        // holder.
        this.menuInjector = ProfileWizardEmailFragment_MembersInjector.create(sessionProvider, subscriptionStore, dataModuleFactory);
        this.menuItemInjector = EmailSettingsFragment_MembersInjector.create(subscriptionStore);
        // NotificationsFragment takes the session and the uncached AnalyticsTracker provider.
        this.tabInjector = NotificationsFragment_MembersInjector.create(sessionProvider, resourcesProvider);
        this.stripInjector = FacebookAlbumListFragment_MembersInjector.create(navigatorProvider);
        // The Facebook photo grid takes FacebookManager and ViewModelFactory.
        this.stripItemInjector = FacebookAlbumPhotoGridFragment_MembersInjector.create(adProvider, navigatorProvider);
        this.pagerInjector = GdprComplianceFragment_MembersInjector.create(navigatorProvider);
        this.rowInjector = HideAndSeekChangeVisibilityFragment_MembersInjector.create(sessionProvider, resourcesProvider);
        this.sheetInjector = HideAndSeekFragment_MembersInjector.create(sessionProvider);
        this.sheetItemInjector = LegalDocumentsFragment_MembersInjector.create(sessionProvider);
        this.promptInjector = MaterialCarouselPlayFragment_MembersInjector.create(sessionProvider);
        // CreditCardFormTarget takes the session and ViewModelFactory.
        this.sliderInjector = CreditCardFormTarget_MembersInjector.create(sessionProvider, navigatorProvider);
        this.sliderItemInjector = MaterialStoreFragment_MembersInjector.create(navigatorProvider);
        // Despite its name this injector serves MegaFlirtIntroFragment, with MegaFlirtManager and
        // the ping holder.
        this.carouselAdapterInjector = MegaFlirtIntroFragment_MembersInjector.create(mediaStore, dataModuleFactory);
        // The carousel and gallery adapters each take only the session.
        this.carouselViewAdapterInjector = CarouselAdapter_MembersInjector.create(sessionProvider);
        this.galleryAdapterInjector = GalleryAdapter_MembersInjector.create(sessionProvider);
        // Despite its name this injector serves MegaFlirtResultFragment, with the session,
        // MegaFlirtManager and UserProfileManager.
        this.carouselHolderInjector = MegaFlirtResultFragment_MembersInjector.create(sessionProvider, mediaStore, identityStore);
    }

    /**
     * This must run after initializeProviders. Every provider it passes, including the
     * ConvoManager and ConversationManager providers, has to be assigned already. The builder
     * argument goes unused here.
     */
    private void initializeInjectors(Builder builder) {
        // GiftSelectorFragment takes GiftCollectionManager and the cached ConvoManager provider.
        this.reviewInjector = GiftSelectorFragment_MembersInjector.create(networkStore, userSessionStore);
        this.ratingInjector = MobileSettingsFragment_MembersInjector.create(sessionProvider, subscriptionStore);
        // ConnectionsFragment takes CounterManager, ViewModelFactory and MutualsManager.
        this.helpInjector = ConnectionsFragment_MembersInjector.create(connectionStore, navigatorProvider, trackingStore);
        this.tourInjector = NameSettingsFragment_MembersInjector.create(sessionProvider);
        this.tileInjector = NotificationSettingsFragment_MembersInjector.create(subscriptionStore);
        this.tileItemInjector = NotificationMediumSettingsFragment_MembersInjector.create(subscriptionStore);
        // PasswordSettingsFragment takes the ping holder and AccountSettingsManager.
        this.passwordSettingsInjector = PasswordSettingsFragment_MembersInjector.create(dataModuleFactory, subscriptionStore);
        // PauseAccountFragment takes the session, the API manager and SubscriptionStoreManager.
        this.pauseAccountInjector = PauseAccountFragment_MembersInjector.create(sessionProvider, apiManagerProvider, messageStore);
        this.privacyDocumentsInjector = PrivacyDocumentsFragment_MembersInjector.create(sessionProvider);
        this.profileGalleryInjector = ProfileGalleryFragment_MembersInjector.create(sessionProvider);
        this.profileInteractionsInjector = ProfileInteractionsView_MembersInjector.create(navigatorProvider);
        // The photo organizer fragment takes the session, ViewModelFactory and the forwarded
        // ActionDispatcher.
        this.photoOrganizerFragmentInjector = ProfilePhotoOrganizerFragment_MembersInjector.create(sessionProvider, navigatorProvider, contextProvider);
        this.searchEditInjector = SearchEditFragment_MembersInjector.create(sessionProvider, resourcesProvider);
        this.searchFilterInjector = ProfileCardsSearchFilterFragment_MembersInjector.create(sessionProvider);
        // SearchResultsFragment takes the session, SearchResultsPager and PhotoManager.
        this.searchResultsInjector = SearchResultsFragment_MembersInjector.create(sessionProvider, favoriteStore, blockStore);
        // SettingsFragment takes the forwarded application object and the session.
        this.settingsFragmentInjector = SettingsFragment_MembersInjector.create(applicationProvider, sessionProvider);
        // Both SmartPick fragments and the SmartPick settings question view take the first
        // SmartPickManager, not the V2 one.
        this.smartPickQuestionInjector = SmartPickQuestionFragment_MembersInjector.create(productStore);
        this.smartPickSettingsInjector = SmartPickSettingsFragment_MembersInjector.create(productStore);
        this.creditCardFormInjector = CreditCardFormFragment_MembersInjector.create(sessionProvider, navigatorProvider);
        this.storeTermsInjector = StoreTermsOfServiceFragment_MembersInjector.create(sessionProvider);
        this.userViewsInjector = UserViewsFragment_MembersInjector.create(sessionProvider);
        // The subscription pay wall takes ViewModelFactory, the session and AnalyticsTracker.
        this.payWallInjector = SubscriptionPayWallFragment_MembersInjector.create(navigatorProvider, sessionProvider, resourcesProvider);
        this.welcomeBackInjector = WelcomeBackFragment_MembersInjector.create(apiManagerProvider);
        // The three video verification fragments share the one cached VideoVerificationManager.
        this.videoVerificationInjector = VideoVerificationFragment_MembersInjector.create(smartPickStore);
        this.videoCaptureInjector = VideoVerificationCaptureFragment_MembersInjector.create(smartPickStore);
        this.photoUploadInjector = PhotoUploadFragment_MembersInjector.create(sessionProvider);
        this.winkReplyInjector = WinkReplySettingsFragment_MembersInjector.create(sessionProvider);
        // The forwarder provider must be assigned before the dialog injector on the next line,
        // which captures it.
        this.confirmationPresenterProvider = ConfirmationDialogFragment_DialogEventForwarder_Factory.create(contextProvider);
        // ConfirmationDialogFragment takes only the forwarder provider.
        this.confirmationDialogInjector = ConfirmationDialogFragment_MembersInjector.create(confirmationPresenterProvider);
        // AccountSearchResultsView takes only the forwarded RPC handler.
        this.accountSearchResultsInjector = AccountSearchResultsView_MembersInjector.create(rpcHandlerProvider);
        this.changeVisibilityInjector = ChangeVisibilityView_MembersInjector.create(sessionProvider);
        // MessageListFragment takes both cycle providers; since this phase runs after the cycle,
        // it gets the cached ConvoManager and ConversationManager.
        this.messageListInjector = MessageListFragment_MembersInjector.create(sessionProvider, userConfigProvider, settingsCache, userSessionStore, identityStore, messageStore, clockStore, sessionStore);
        // NavigationDrawerView takes ViewModelFactory, the session and the data.managers
        // InboxManager.
        this.navigationDrawerInjector = NavigationDrawerView_MembersInjector.create(navigatorProvider, sessionProvider, prefsStore);
        this.premiumMessagingInjector = PremiumMessagingAddonView_MembersInjector.create(navigatorProvider);
        this.profilePagerInjector = ProfilePagerView_MembersInjector.create(sessionProvider, navigatorProvider);
        this.photoOrganizerItemInjector = ProfilePhotoOrganizerItem_MembersInjector.create(navigatorProvider);
        // ProfileView takes 12 providers, including both cycle managers, UserViewsManager and
        // VideoVerificationManager.
        this.profileViewInjector = ProfileView_MembersInjector.create(sessionProvider, stateStore, settingsCache, sessionStore, userSessionStore, networkStore, giftStore, prefsStore, identityStore, dispatchStore, visibilityStore, smartPickStore);
        this.smartPickQuestionViewInjector = SmartPickSettingsQuestionView_MembersInjector.create(productStore);
        this.graphicCardInjector = GraphicCardViewModel_MembersInjector.create(sessionProvider);
        // The three inbox paywall fragments take only ViewModelFactory.
        this.overlayInjector = MaterialInboxPaywallLightModuleFragment_MembersInjector.create(navigatorProvider);
        this.overlayItemInjector = MaterialInboxPaywallFragment_MembersInjector.create(navigatorProvider);
        this.overlayViewInjector = MaterialInboxPaywallLightFragment_MembersInjector.create(navigatorProvider);
        // The MegaFlirt landing and message picker fragments take only MegaFlirtManager.
        this.carouselInjector = MegaFlirtLandingFragment_MembersInjector.create(mediaStore);
        this.carouselItemInjector = MegaFlirtMessagePickerFragment_MembersInjector.create(mediaStore);
        // The flirt restriction fragment takes only AccountSettingsManager.
        this.accountFragmentInjector = PasswordResetFlirtRestrictionFragment_MembersInjector.create(subscriptionStore);
        // PhotoGalleryFragment takes AnalyticsTracker and the session.
        this.profileDetailsInjector = PhotoGalleryFragment_MembersInjector.create(resourcesProvider, sessionProvider);
        this.videoResultInjector = VideoVerificationPlaybackFragment_MembersInjector.create(smartPickStore);
        // The three search card view holders each take only the session.
        this.boostUpsellViewHolderInjector = BoostUpsellViewHolder_MembersInjector.create(sessionProvider);
        this.profilePagerViewHolderInjector = ProfilePagerViewHolder_MembersInjector.create(sessionProvider);
        this.userCardViewHolderInjector = UserCardViewHolder_MembersInjector.create(sessionProvider);
        // ProfileFragment takes the session and UserProfileManager.
        this.profileFragmentInjector = ProfileFragment_MembersInjector.create(sessionProvider, identityStore);
        // SocialTermsFragment takes RoadblockManager and AccountSettingsManager.
        this.socialTermsInjector = SocialTermsFragment_MembersInjector.create(cookieStore, subscriptionStore);
        // QuickHelloOptionsFragment takes only ViewModelFactory.
        this.quickHelloOptionsInjector = QuickHelloOptionsFragment_MembersInjector.create(navigatorProvider);
    }

    @Override
    public void inject(UserActions target) {
        // UserActions receives the session, ConversationManager, MutualsManager, InboxManager and
        // TutorialStateTracker providers.
        membersInjector.injectMembers(target);
    }

    @Override
    public void inject(CyderixApplication target) {
        // CyderixApplication gets no members from this component, so the call does nothing to the
        // target.
        MembersInjectors.noOp().injectMembers(target);
    }

    @Override
    public void inject(ManagerRegistry target) {
        // ManagerRegistry receives every cached manager of this component, so the managers it hands
        // out are the same instances injected elsewhere.
        profileInjector.injectMembers(target);
    }

    /**
     * The holder receives ten cached managers, so it reads the same instances that ManagerRegistry
     * and the views use.
     */
    @Override
    public void inject(UserProfileManager.InjectedManagers target) {
        injectedManagersInjector.injectMembers(target);
    }

    /**
     * The container receives the session, GalleryManager, GiftRepository, UserCache and
     * UserProfileManager.
     */
    @Override
    public void inject(RPCUtils.OptBagManagerContainer target) {
        optBagManagerContainerInjector.injectMembers(target);
    }


    /**
     * The activity receives its five providers, including InvisibilityManager, from one injector
     * built during provider wiring.
     */
    @Override
    public void inject(CoinStoreActivity target) {
        coinStoreInjector.injectMembers(target);
    }

    /**
     * The activity receives only the forwarded RPC handler.
     */
    @Override
    public void inject(ProfileWizardActivity target) {
        profileWizardInjector.injectMembers(target);
    }

    @Override
    public void inject(MutualsAdapter target) {
        dialogInjector.injectMembers(target);
    }

    /**
     * The parameter is a GridPageAdapter despite its name; it receives only the session.
     */
    @Override
    public void inject(GridPageAdapter dialogHelper) {
        dialogHelperInjector.injectMembers(dialogHelper);
    }

    /**
     * Settings values reach the fragment through the cached AccountSettingsManager, shared with
     * the other settings screens.
     */
    @Override
    public void inject(AccountSettingsFragment target) {
        feedFragmentInjector.injectMembers(target);
    }

    /**
     * The fragment receives the session, ChurnManager, SubscriptionStoreManager,
     * UserProfileManager and UserConfig.
     */
    @Override
    public void inject(AccountStatusFragment target) {
        photoFragmentInjector.injectMembers(target);
    }

    /**
     * The fragment receives only the forwarded API manager.
     */
    @Override
    public void inject(AutoReplyReceivingFragment target) {
        settingsInjector.injectMembers(target);
    }

    @Override
    public void inject(EditBasicInfoFragment target) {
        profileEditInjector.injectMembers(target);
    }

    /**
     * BoostManager here is the same cached instance that InboxManager and UserExperienceManager
     * were built with.
     */
    @Override
    public void inject(BoostFragment target) {
        baseFragmentInjector.injectMembers(target);
    }

    /**
     * The fragment receives only the shared ViewModelFactory.
     */
    @Override
    public void inject(CarouselMatchFragment target) {
        navigationInjector.injectMembers(target);
    }

    /**
     * The fragment receives ConvoManager through the cached provider, so it shares conversations
     * with MessageListFragment and ProfileView.
     */
    @Override
    public void inject(ChatComposerFragment target) {
        browseInjector.injectMembers(target);
    }

    /**
     * The fragment receives the cached CoinStoreManager and PaymentMethodManager, shared with
     * CoinStoreActivity.
     */
    @Override
    public void inject(CoinSettingsFragment target) {
        listInjector.injectMembers(target);
    }

    @Override
    public void inject(CreditCardFailureFragment target) {
        wizardStepInjector.injectMembers(target);
    }

    @Override
    public void inject(CoinStoreFragment target) {
        cardInjector.injectMembers(target);
    }

    /**
     * The fragment receives ViewModelFactory and the session.
     */
    @Override
    public void inject(PhotoEditFragment target) {
        galleryInjector.injectMembers(target);
    }

    @Override
    public void inject(EditGalleryFragment target) {
        cameraInjector.injectMembers(target);
    }

    @Override
    public void inject(ProfileWizardEmailFragment target) {
        menuInjector.injectMembers(target);
    }

    @Override
    public void inject(EmailSettingsFragment target) {
        menuItemInjector.injectMembers(target);
    }
    /**
     * AnalyticsTracker is drawn from an uncached provider, so this fragment may hold a different
     * tracker object than other screens.
     */
    @Override
    public void inject(NotificationsFragment target) {
        tabInjector.injectMembers(target);
    }
    @Override
    public void inject(FacebookAlbumListFragment target) {
        stripInjector.injectMembers(target);
    }
    /**
     * FacebookManager comes through the forwarding provider, so its identity depends on
     * DataComponent.
     */
    @Override
    public void inject(FacebookAlbumPhotoGridFragment target) {
        stripItemInjector.injectMembers(target);
    }
    @Override
    public void inject(GdprComplianceFragment target) {
        pagerInjector.injectMembers(target);
    }

    /**
     * The dialog fragment receives the session and AnalyticsTracker.
     */
    @Override
    public void inject(HideAndSeekChangeVisibilityFragment target) {
        rowInjector.injectMembers(target);
    }
    @Override
    public void inject(HideAndSeekFragment target) {
        sheetInjector.injectMembers(target);
    }
    @Override
    public void inject(LegalDocumentsFragment target) {
        sheetItemInjector.injectMembers(target);
    }
    @Override
    public void inject(MaterialCarouselPlayFragment target) {
        promptInjector.injectMembers(target);
    }

    /**
     * The target receives the session and ViewModelFactory.
     */
    @Override
    public void inject(CreditCardFormTarget target) {
        sliderInjector.injectMembers(target);
    }
    @Override
    public void inject(MaterialStoreFragment target) {
        sliderItemInjector.injectMembers(target);
    }
    @Override
    public void inject(CarouselAdapter target) {
        carouselViewAdapterInjector.injectMembers(target);
    }
    /**
     * The fragment receives the session, MegaFlirtManager and UserProfileManager.
     */
    @Override
    public void inject(MegaFlirtResultFragment target) {
        carouselHolderInjector.injectMembers(target);
    }
    /**
     * The fragment receives GiftCollectionManager and ConvoManager.
     */
    @Override
    public void inject(GiftSelectorFragment target) {
        reviewInjector.injectMembers(target);
    }
    @Override
    public void inject(MobileSettingsFragment target) {
        ratingInjector.injectMembers(target);
    }
    /**
     * The fragment receives CounterManager, ViewModelFactory and MutualsManager.
     */
    @Override
    public void inject(ConnectionsFragment target) {
        helpInjector.injectMembers(target);
    }
    @Override
    public void inject(NameSettingsFragment target) {
        tourInjector.injectMembers(target);
    }
    @Override
    public void inject(NotificationSettingsFragment target) {
        tileInjector.injectMembers(target);
    }
    @Override
    public void inject(NotificationMediumSettingsFragment target) {
        tileItemInjector.injectMembers(target);
    }
    @Override
    public void inject(PasswordSettingsFragment target) {
        passwordSettingsInjector.injectMembers(target);
    }
    /**
     * The fragment receives the session, the API manager and SubscriptionStoreManager.
     */
    @Override
    public void inject(PauseAccountFragment target) {
        pauseAccountInjector.injectMembers(target);
    }
    @Override
    public void inject(PrivacyDocumentsFragment target) {
        privacyDocumentsInjector.injectMembers(target);
    }
    @Override
    public void inject(ProfileGalleryFragment target) {
        profileGalleryInjector.injectMembers(target);
    }
    @Override
    public void inject(ProfileInteractionsView target) {
        profileInteractionsInjector.injectMembers(target);
    }
    @Override
    public void inject(ProfilePhotoOrganizerFragment target) {
        photoOrganizerFragmentInjector.injectMembers(target);
    }
    @Override
    public void inject(SearchEditFragment target) {
        searchEditInjector.injectMembers(target);
    }
    @Override
    public void inject(ProfileCardsSearchFilterFragment target) {
        searchFilterInjector.injectMembers(target);
    }
    /**
     * The fragment receives the session, SearchResultsPager and PhotoManager, which both wrap the
     * same SearchCriteriaManager.
     */
    @Override
    public void inject(SearchResultsFragment target) {
        searchResultsInjector.injectMembers(target);
    }
    @Override
    public void inject(SettingsFragment target) {
        settingsFragmentInjector.injectMembers(target);
    }
    /**
     * Both SmartPick screens share the one cached SmartPickManager.
     */
    @Override
    public void inject(SmartPickQuestionFragment target) {
        smartPickQuestionInjector.injectMembers(target);
    }
    @Override
    public void inject(SmartPickSettingsFragment target) {
        smartPickSettingsInjector.injectMembers(target);
    }
    @Override
    public void inject(CreditCardFormFragment target) {
        creditCardFormInjector.injectMembers(target);
    }
    @Override
    public void inject(StoreTermsOfServiceFragment target) {
        storeTermsInjector.injectMembers(target);
    }
    @Override
    public void inject(UserViewsFragment target) {
        userViewsInjector.injectMembers(target);
    }
    @Override
    public void inject(SubscriptionPayWallFragment target) {
        payWallInjector.injectMembers(target);
    }
    @Override
    public void inject(WelcomeBackFragment target) {
        welcomeBackInjector.injectMembers(target);
    }
    /**
     * The fragment receives only VideoVerificationManager.
     */
    @Override
    public void inject(VideoVerificationFragment target) {
        videoVerificationInjector.injectMembers(target);
    }
    @Override
    public void inject(VideoVerificationCaptureFragment target) {
        videoCaptureInjector.injectMembers(target);
    }
    @Override
    public void inject(PhotoUploadFragment target) {
        photoUploadInjector.injectMembers(target);
    }
    @Override
    public void inject(WinkReplySettingsFragment target) {
        winkReplyInjector.injectMembers(target);
    }
    /**
     * The forwarder comes from an uncached provider, so two dialogs may each get their own
     * forwarder.
     */
    @Override
    public void inject(ConfirmationDialogFragment target) {
        confirmationDialogInjector.injectMembers(target);
    }
    @Override
    public void inject(AccountSearchResultsView target) {
        accountSearchResultsInjector.injectMembers(target);
    }
    @Override
    public void inject(ChangeVisibilityView target) {
        changeVisibilityInjector.injectMembers(target);
    }
    /**
     * GiftProfileModuleView gets no members from this component; the do-nothing injector leaves
     * the target unchanged.
     */
    @Override
    public void inject(GiftProfileModuleView target) {
        MembersInjectors.noOp().injectMembers(target);
    }
    /**
     * Injected after the cycle was closed, so the fragment holds the cached conversation providers
     * rather than placeholders.
     */
    @Override
    public void inject(MessageListFragment target) {
        messageListInjector.injectMembers(target);
    }
    /**
     * The drawer receives ViewModelFactory, the session and the data.managers InboxManager.
     */
    @Override
    public void inject(NavigationDrawerView target) {
        navigationDrawerInjector.injectMembers(target);
    }
    @Override
    public void inject(PremiumMessagingAddonView target) {
        premiumMessagingInjector.injectMembers(target);
    }
    @Override
    public void inject(ProfilePagerView target) {
        profilePagerInjector.injectMembers(target);
    }
    @Override
    public void inject(ProfilePhotoOrganizerItem target) {
        photoOrganizerItemInjector.injectMembers(target);
    }
    /**
     * The view receives twelve providers, all cached managers or the session.
     */
    @Override
    public void inject(ProfileView target) {
        profileViewInjector.injectMembers(target);
    }
    @Override
    public void inject(SmartPickSettingsQuestionView target) {
        smartPickQuestionViewInjector.injectMembers(target);
    }
    @Override
    public void inject(GraphicCardViewModel target) {
        graphicCardInjector.injectMembers(target);
    }
    /**
     * All three inbox paywall fragments share the one cached ViewModelFactory.
     */
    @Override
    public void inject(MaterialInboxPaywallLightModuleFragment target) {
        overlayInjector.injectMembers(target);
    }
    @Override
    public void inject(MaterialInboxPaywallFragment target) {
        overlayItemInjector.injectMembers(target);
    }
    @Override
    public void inject(MaterialInboxPaywallLightFragment target) {
        overlayViewInjector.injectMembers(target);
    }
    /**
     * Uses the injector whose field name differs from its target type; it supplies
     * MegaFlirtManager and the ping holder.
     */
    @Override
    public void inject(MegaFlirtIntroFragment target) {
        carouselAdapterInjector.injectMembers(target);
    }
    @Override
    public void inject(MegaFlirtLandingFragment target) {
        carouselInjector.injectMembers(target);
    }
    @Override
    public void inject(MegaFlirtMessagePickerFragment target) {
        carouselItemInjector.injectMembers(target);
    }
    /**
     * The fragment receives only AccountSettingsManager.
     */
    @Override
    public void inject(PasswordResetFlirtRestrictionFragment target) {
        accountFragmentInjector.injectMembers(target);
    }
    /**
     * The fragment receives AnalyticsTracker and the session.
     */
    @Override
    public void inject(PhotoGalleryFragment target) {
        profileDetailsInjector.injectMembers(target);
    }
    /**
     * The fragment receives only VideoVerificationManager.
     */
    @Override
    public void inject(VideoVerificationPlaybackFragment target) {
        videoResultInjector.injectMembers(target);
    }
    @Override
    public void inject(GalleryAdapter target) {
        galleryAdapterInjector.injectMembers(target);
    }
    @Override
    public void inject(ConvoManager target) {
        // ConvoManager takes all it needs through its constructor, so the call does nothing to the
        // target.
        MembersInjectors.noOp().injectMembers(target);
    }
    @Override
    public void inject(CarouselViewHolder target) {
        // CarouselViewHolder gets no members from this component, so the call does nothing to the
        // target.
        MembersInjectors.noOp().injectMembers(target);
    }
    /**
     * Each of the three search card view holders receives only the session.
     */
    @Override
    public void inject(BoostUpsellViewHolder target) {
        boostUpsellViewHolderInjector.injectMembers(target);
    }
    @Override
    public void inject(ProfilePagerViewHolder target) {
        profilePagerViewHolderInjector.injectMembers(target);
    }
    @Override
    public void inject(UserCardViewHolder target) {
        userCardViewHolderInjector.injectMembers(target);
    }
    /**
     * The fragment receives the session and UserProfileManager.
     */
    @Override
    public void inject(ProfileFragment target) {
        profileFragmentInjector.injectMembers(target);
    }
    /**
     * The fragment receives RoadblockManager and AccountSettingsManager.
     */
    @Override
    public void inject(SocialTermsFragment target) {
        socialTermsInjector.injectMembers(target);
    }
    @Override
    public void inject(QuickHelloOptionsFragment target) {
        quickHelloOptionsInjector.injectMembers(target);
    }

    /**
     * Forwards to DataComponent.facebookManager() on each get with no caching; a null from that
     * method ends in a NullPointerException carrying the message below.
     */
    private static class AdProvider implements Provider<FacebookManager> {
        /**
         * Set once by the constructor; build() refuses to proceed without a DataComponent, so this
         * is non-null whenever the provider is created by the component.
         */
        private final DataComponent appComponent;

        AdProvider(DataComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public FacebookManager get() {
            // The check runs on every call, not only the first, because nothing is stored between
            // calls.
            return Preconditions.checkNotNull(appComponent.facebookManager(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to DataComponent.application() on every get and rejects a null result the same way.
     */
    private static class ApplicationProvider implements Provider<CyderixApplication> {
        private final DataComponent appComponent;

        ApplicationProvider(DataComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public CyderixApplication get() {
            // A null application surfaces here as a NullPointerException at injection time rather
            // than at build time.
            return Preconditions.checkNotNull(appComponent.application(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to DataComponent.actionDispatcher() on every get; nothing is cached in this class.
     */
    private static class ActionDispatcherProvider implements Provider<ActionDispatcher> {
        private final DataComponent appComponent;

        ActionDispatcherProvider(DataComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ActionDispatcher get() {
            // Each caller, such as PhotoUploadManager or the dialog forwarder factory, triggers
            // this lookup when it asks for a value.
            return Preconditions.checkNotNull(appComponent.actionDispatcher(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to DataComponent.attributionTracker() on every get with a null check.
     */
    private static class AttributionTrackerProvider implements Provider<AttributionTracker> {
        private final DataComponent appComponent;

        AttributionTrackerProvider(DataComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AttributionTracker get() {
            // Only SubscriptionStoreManager takes this provider, so that manager is where a null
            // tracker would first surface.
            return Preconditions.checkNotNull(appComponent.attributionTracker(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to DataComponent.rpcHandler() on each get; because the managers hold this provider,
     * they see whatever RPCHandler DataComponent returns at that time.
     */
    private static class RpcHandlerProvider implements Provider<RPCHandler> {
        private final DataComponent appComponent;

        RpcHandlerProvider(DataComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RPCHandler get() {
            // A null RPCHandler fails here with NullPointerException rather than being handed to a
            // manager.
            return Preconditions.checkNotNull(appComponent.rpcHandler(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to DataComponent.reactiveApiManager() on each get with a null check.
     */
    private static class ApiManagerProvider implements Provider<ReactiveAPIManager> {
        private final DataComponent appComponent;

        ApiManagerProvider(DataComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ReactiveAPIManager get() {
            // Every reactive manager and repository reaches the API manager through this call.
            return Preconditions.checkNotNull(appComponent.reactiveApiManager(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Private, so outside code reaches it only through the LoginComponent.Builder returned by
     * builder().
     */
    private static final class Builder implements LoginComponent.Builder {
        /**
         * No method of this Builder sets this field, so build() always supplies a new
         * SessionModule.
         */
        private SessionModule appModule;
        /**
         * No method of this Builder sets this field either, so build() always supplies a new
         * AnalyticsModule.
         */
        private AnalyticsModule networkModule;
        /**
         * Required: set through dataComponent() and checked in build().
         */
        private DataComponent appComponent;
        /**
         * Required: holds the SessionManager set through sessionManager(); it becomes the session
         * provider's one instance.
         */
        private SessionManager dataModule;

        /**
         * Passes through to withComponent, so a null argument throws NullPointerException
         * immediately.
         */
        @Override
        public LoginComponent.Builder dataComponent(DataComponent dataComponent) {
            return withComponent(dataComponent);
        }

        /**
         * Passes through to withDataModule, so a null argument throws NullPointerException
         * immediately.
         */
        @Override
        public LoginComponent.Builder sessionManager(SessionManager sessionManager) {
            return withDataModule(sessionManager);
        }

        /**
         * Defaults the two modules, then checks the two required inputs; a missing input throws
         * IllegalStateException naming the class that must be set, and no component is created.
         */
        @Override
        public LoginComponent build() {
            // Defaults are filled before the required checks, but that order has no effect because
            // the checks do not read the modules.
            if (appModule == null)  {
                appModule = new SessionModule();
            }
            if (networkModule == null)  {
                networkModule = new AnalyticsModule();
            }
            // Catches a Builder whose dataComponent() was never called; the setter itself already
            // rejects a null argument.
            if (appComponent == null) {
                throw new IllegalStateException(DataComponent.class.getCanonicalName() + " must be set");
            }
            // Catches a Builder whose sessionManager() was never called.
            if (dataModule == null) {
                throw new IllegalStateException(SessionManager.class.getCanonicalName() + " must be set");
            }
            // The component copies what it needs during construction, so reusing this Builder
            // later creates a separate component with its own caches.
            return new CyderixComponent(this);
        }

        /**
         * A second call replaces the earlier SessionManager; the last value set before build()
         * wins.
         */
        public Builder withDataModule(SessionManager dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }

        /**
         * A second call replaces the earlier DataComponent; the last value set before build()
         * wins.
         */
        public Builder withComponent(DataComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
