/*
 * Lists every class that can have its dependencies filled by one login-bound object graph. Each
 * void inject overload accepts one receiving type, from the application object, data managers and
 * a utility class through adapters, view holders, activities, fragments, a view model and custom
 * views. An instance comes from the nested Builder: supply a DataComponent and a SessionManager,
 * then call build(). The SessionManager is fixed at build time, so anything the component derives
 * from the session comes from that one object. SessionModule in this package is the code that
 * turns such a SessionManager into a user config, a user guid, a ping holder and a recent user
 * list. A receiver is filled only when it passes itself to its matching inject call.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.ManagerRegistry;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.network.rpc.RPCUtils;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.fragments.ConfirmationDialogFragment;
import com.cyderix.cyderix.ui.fragments.ConnectionsFragment;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.fragments.carousel.CarouselMatchFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragment;
import com.cyderix.cyderix.ui.fragments.chat.ChatComposerFragment;
import com.cyderix.cyderix.ui.fragments.chat.MessageListFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftSelectorFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment;
import com.cyderix.cyderix.ui.fragments.notifications.NotificationsFragment;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumListFragment;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumPhotoGridFragment;
import com.cyderix.cyderix.ui.fragments.signup.GdprComplianceFragment;
import com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment;
import com.cyderix.cyderix.ui.fragments.signup.ProfileWizardEmailFragment;
import com.cyderix.cyderix.ui.fragments.signup.SocialTermsFragment;
import com.cyderix.cyderix.ui.fragments.signup.WelcomeBackFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtResultFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.HideAndSeekChangeVisibilityFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.search.tabs.SearchEditFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.ProfileCardsSearchFilterFragment;
import com.cyderix.cyderix.ui.fragments.search.filter.SearchResultsFragment;
import com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment;
import com.cyderix.cyderix.ui.fragments.settings.AccountSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.AccountStatusFragment;
import com.cyderix.cyderix.ui.fragments.settings.AutoReplyReceivingFragment;
import com.cyderix.cyderix.ui.fragments.settings.CoinSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.EmailSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment;
import com.cyderix.cyderix.ui.fragments.settings.LegalDocumentsFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.NameSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.NotificationSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.NotificationMediumSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.PasswordSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.PrivacyDocumentsFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.SmartPickSettingsFragment;
import com.cyderix.cyderix.ui.fragments.settings.WinkReplySettingsFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.SmartPickQuestionFragment;
import com.cyderix.cyderix.ui.fragments.profile.ProfileFragment;
import com.cyderix.cyderix.ui.fragments.profile.edit.EditBasicInfoFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileGalleryFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragment;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerItem;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFailureFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormTarget;
import com.cyderix.cyderix.ui.fragments.store.MaterialStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.StoreTermsOfServiceFragment;
import com.cyderix.cyderix.ui.fragments.userview.UserViewsFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationCaptureFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.invisibility.GraphicCardViewModel;
import com.cyderix.cyderix.ui.carousel.adapter.CarouselAdapter;
import com.cyderix.cyderix.ui.carousel.adapter.CarouselViewHolder;
import com.cyderix.cyderix.ui.searchcards.BoostUpsellViewHolder;
import com.cyderix.cyderix.ui.searchcards.ProfilePagerViewHolder;
import com.cyderix.cyderix.ui.searchcards.UserCardViewHolder;
import com.cyderix.cyderix.ui.adapters.GridPageAdapter;
import com.cyderix.cyderix.ui.adapters.MutualsAdapter;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;
import com.cyderix.cyderix.ui.views.NavigationDrawerView;
import com.cyderix.cyderix.ui.views.quickhello.QuickHelloOptionsFragment;
import com.cyderix.cyderix.ui.views.profile.GiftProfileModuleView;
import com.cyderix.cyderix.ui.views.profile.ProfileView;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;
import com.cyderix.cyderix.ui.views.settings.cancellationdeactivation.AccountSearchResultsView;
import com.cyderix.cyderix.ui.views.smartpick.SmartPickSettingsQuestionView;
import com.cyderix.cyderix.ui.views.store.PremiumMessagingAddonView;
import com.cyderix.cyderix.util.UserActions;
import com.cyderix.cyderix.ui.carousel.adapter.GalleryAdapter;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.PasswordResetFlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtIntroFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtLandingFragment;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtMessagePickerFragment;
import com.cyderix.cyderix.ui.fragments.profile.PhotoGalleryFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationPlaybackFragment;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallFragment;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallLightFragment;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallLightModuleFragment;

/**
 * The overloads differ only by parameter type, so Java picks one at compile time from the
 * argument's static type. A subclass of a listed type resolves to its closest listed supertype. A
 * type with no listed supertype does not compile, and a type extending two unrelated listed types
 * is ambiguous. Adding a receiver therefore means adding an overload with that exact type, so that
 * resolution selects it rather than a listed parent.
 */
public interface LoginComponent {
    /**
     * The application object, the managers and the utility class in the next few overloads are
     * filled from the same component as the screens. Within one built instance they therefore
     * share its DataComponent and SessionManager.
     */
    void inject(CyderixApplication app);

    void inject(ConvoManager convoManager);

    void inject(UserActions userActions);

    void inject(ManagerRegistry managerRegistry);

    /**
     * Here and at the next overload the receivers are nested types,
     * UserProfileManager.InjectedManagers and RPCUtils.OptBagManagerContainer. The enclosing
     * classes have no overload of their own, so passing an outer instance does not compile unless
     * it extends one of the listed types.
     */
    void inject(UserProfileManager.InjectedManagers injectedManagers);

    void inject(RPCUtils.OptBagManagerContainer container);

    /**
     * Adapters and view holders each have their own overload. Every view holder or adapter
     * instance has to be passed individually, because an inject call acts on the one object it is
     * given and leaves other instances of the same class untouched.
     */
    void inject(CarouselViewHolder carouselViewHolder);

    void inject(CarouselAdapter carouselAdapter);

    void inject(BoostUpsellViewHolder boostUpsellViewHolder);

    void inject(ProfilePagerViewHolder profilePagerViewHolder);

    void inject(UserCardViewHolder userCardViewHolder);

    void inject(MutualsAdapter mutualsAdapter);

    void inject(GridPageAdapter gridPageAdapter);

    /**
     * Only these two activities are listed. Any other activity needs an overload added here before
     * it can pass itself to this component.
     */
    void inject(CoinStoreActivity coinStoreActivity);

    void inject(ProfileWizardActivity profileWizardActivity);

    /**
     * From here to the confirmation dialog the receivers are fragments, grouped by package:
     * carousel, boost, gifts, chat, gallery editing, notifications, Facebook albums, signup steps,
     * search, settings, profile, store and video verification.
     */
    void inject(CarouselMatchFragment carouselMatchFragment);

    void inject(MaterialCarouselPlayFragment materialCarouselPlayFragment);

    void inject(BoostFragment boostFragment);

    void inject(GiftSelectorFragment giftSelectorFragment);

    void inject(ChatComposerFragment chatComposerFragment);

    void inject(MessageListFragment messageListFragment);

    void inject(PhotoEditFragment photoEditFragment);

    void inject(EditGalleryFragment editGalleryFragment);

    void inject(NotificationsFragment notificationsFragment);

    void inject(FacebookAlbumListFragment facebookAlbumListFragment);

    void inject(FacebookAlbumPhotoGridFragment facebookAlbumPhotoGridFragment);

    void inject(ProfileWizardEmailFragment profileWizardEmailFragment);

    void inject(GdprComplianceFragment gdprComplianceFragment);

    void inject(SocialTermsFragment socialTermsFragment);

    void inject(PhotoUploadFragment photoUploadFragment);

    void inject(WelcomeBackFragment welcomeBackFragment);

    void inject(ConnectionsFragment connectionsFragment);

    void inject(MegaFlirtResultFragment megaFlirtResultFragment);

    void inject(HideAndSeekChangeVisibilityFragment hideAndSeekChangeVisibilityFragment);

    void inject(SubscriptionPayWallFragment subscriptionPayWallFragment);

    void inject(SearchEditFragment searchEditFragment);

    void inject(ProfileCardsSearchFilterFragment profileCardsSearchFilterFragment);

    void inject(SearchResultsFragment searchResultsFragment);

    void inject(PauseAccountFragment pauseAccountFragment);

    void inject(PasswordSettingsFragment passwordSettingsFragment);

    void inject(PrivacyDocumentsFragment privacyDocumentsFragment);

    void inject(SettingsFragment settingsFragment);

    void inject(SmartPickSettingsFragment smartPickSettingsFragment);

    void inject(WinkReplySettingsFragment winkReplySettingsFragment);

    void inject(AccountSettingsFragment accountSettingsFragment);

    void inject(AccountStatusFragment accountStatusFragment);

    void inject(AutoReplyReceivingFragment autoReplyReceivingFragment);

    void inject(CoinSettingsFragment coinSettingsFragment);

    void inject(EmailSettingsFragment emailSettingsFragment);

    void inject(HideAndSeekFragment hideAndSeekFragment);

    void inject(LegalDocumentsFragment legalDocumentsFragment);

    void inject(MobileSettingsFragment mobileSettingsFragment);

    void inject(NameSettingsFragment nameSettingsFragment);

    void inject(NotificationSettingsFragment notificationSettingsFragment);

    void inject(NotificationMediumSettingsFragment notificationMediumSettingsFragment);

    void inject(SmartPickQuestionFragment smartPickQuestionFragment);

    void inject(EditBasicInfoFragment editBasicInfoFragment);

    void inject(ProfileFragment profileFragment);

    /**
     * ProfilePhotoOrganizerItem sits among the profile fragments but is a separate receiver type.
     * Each item instance needs its own call through this overload.
     */
    void inject(ProfilePhotoOrganizerItem profilePhotoOrganizerItem);

    void inject(ProfileGalleryFragment profileGalleryFragment);

    void inject(ProfilePhotoOrganizerFragment profilePhotoOrganizerFragment);

    void inject(CreditCardFailureFragment creditCardFailureFragment);

    void inject(CoinStoreFragment coinStoreFragment);

    /**
     * CreditCardFormTarget is accepted as a receiver type next to CreditCardFormFragment. An
     * object typed only as the target can therefore be filled without being the fragment.
     */
    void inject(CreditCardFormTarget creditCardFormTarget);

    void inject(MaterialStoreFragment materialStoreFragment);

    void inject(CreditCardFormFragment creditCardFormFragment);

    void inject(StoreTermsOfServiceFragment storeTermsOfServiceFragment);

    void inject(UserViewsFragment userViewsFragment);

    void inject(VideoVerificationCaptureFragment videoVerificationCaptureFragment);

    void inject(VideoVerificationFragment videoVerificationFragment);

    void inject(ConfirmationDialogFragment confirmationDialogFragment);

    /**
     * GraphicCardViewModel is the one view model listed. Like every other receiver, it is filled
     * only through an explicit call with the instance.
     */
    void inject(GraphicCardViewModel graphicCardViewModel);

    /**
     * Custom views follow. Until a view passes itself here, its injected fields hold Java's
     * defaults, null for references and zero or false for primitives.
     */
    void inject(ChangeVisibilityView changeVisibilityView);

    void inject(NavigationDrawerView navigationDrawerView);

    void inject(QuickHelloOptionsFragment quickHelloOptionsFragment);

    void inject(GiftProfileModuleView giftProfileModuleView);

    void inject(ProfileView profileView);

    void inject(ProfileInteractionsView profileInteractionsView);

    void inject(ProfilePagerView profilePagerView);

    void inject(AccountSearchResultsView accountSearchResultsView);

    void inject(SmartPickSettingsQuestionView smartPickSettingsQuestionView);

    void inject(PremiumMessagingAddonView premiumMessagingAddonView);

    void inject(GalleryAdapter galleryAdapter);

    /**
     * The remaining overloads add more fragments after the views. Their position in the list has
     * no effect, because overload choice depends only on parameter types.
     */
    void inject(MegaFlirtIntroFragment megaFlirtIntroFragment);

    void inject(MegaFlirtLandingFragment megaFlirtLandingFragment);

    void inject(MegaFlirtMessagePickerFragment megaFlirtMessagePickerFragment);

    void inject(PasswordResetFlirtRestrictionFragment passwordResetFlirtRestrictionFragment);

    void inject(PhotoGalleryFragment photoGalleryFragment);

    void inject(VideoVerificationPlaybackFragment videoVerificationPlaybackFragment);

    /**
     * Three inbox paywall variants each get an overload. If one of them extends another, a call
     * with the subclass selects the subclass overload, since Java prefers the most specific
     * applicable parameter type.
     */
    void inject(MaterialInboxPaywallFragment materialInboxPaywallFragment);

    void inject(MaterialInboxPaywallLightFragment materialInboxPaywallLightFragment);

    void inject(MaterialInboxPaywallLightModuleFragment materialInboxPaywallLightModuleFragment);

    /**
     * Builder for the component: both the DataComponent and the session's SessionManager are
     * required.
     */
    interface Builder {
        /**
         * Returns the Builder so the two setters chain, as in
         * builder.dataComponent(d).sessionManager(s).build().
         */
        Builder dataComponent(DataComponent dataComponent);

        /**
         * The instance given here is the session from which every session-derived value of the
         * built component is read. Serving a different session means building another component.
         */
        Builder sessionManager(SessionManager session);

        /**
         * Last step of the chain. The returned LoginComponent is the object receivers are passed
         * to.
         */
        LoginComponent build();
    }
}
