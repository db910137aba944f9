/*
 * Names the analytics events the app reports, and each constant holds the category string it is
 * filed under. getCategory returns that string. getAction returns the explicit action text where a
 * constant was given one, and otherwise the constant's own name, so for most constants the Java
 * identifier is itself the reported value. getLabel gives null for every constant. The comment
 * lines between constants only group them; the category comes from each constructor argument
 * alone.
 */
package com.cyderix.cyderix.data.enums.events;

/**
 * Google Analytics (Firebase) events. Each constant carries its category; the action is the
 * constant's name, or for the wear events the tracking payload the watch sends, against which the
 * wear service matches it; callers may replace it (trackEventWithAction); there is no default label.
 */
public enum AnalyticsEvent {
    // Add-ons
    AddOnUpsellClick("Add-ons"),
    /**
     * Each constant spells its category out itself, so events share a category only when the
     * strings match character for character, as these "Add-ons" ones do.
     */
    InvisibleModeBuyButtonClicked("Add-ons"),
    InvisibleModeSeenInProfile("Add-ons"),
    InvisibleModeSeenInSearch("Add-ons"),
    InvisibleModeSeenInViews("Add-ons"),

    // Ads
    BannerAdClicked("Ads"),
    /**
     * With no second argument the action is the name: BannerAdFailed reports category "Ads" and
     * action "BannerAdFailed".
     */
    BannerAdFailed("Ads"),
    BannerAdFetch("Ads"),
    BannerAdLoaded("Ads"),
    InterstitialAdClicked("Ads"),
    InterstitialAdLoaded("Ads"),
    InterstitialAdViewed("Ads"),
    InterstitialViewsLoaded("Ads"),
    InterstitialViewsNull("Ads"),
    InterstitialViewsShown("Ads"),
    UserViewNativeAdHideAdsClicked("Ads"),

    // Boost
    BoostClickMessages("Boost"),
    /**
     * BoostEnterFromCarousel and BoostEnterFromPromoSlide differ only in their names, which are
     * all that tells the two entry points apart in the reported action.
     */
    BoostEnterFromCarousel("Boost"),
    BoostEnterFromPromoSlide("Boost"),
    BoostPurchaseAttempt("Boost"),
    BoostPurchaseComplete("Boost"),
    BoostToolbarClick("Boost"),
    BoostedMemberShown("Boost"),
    BoostedUserViewNiceNameClicked("Boost"),

    // Campaign
    CyderixCampaign("Campaign"),

    // Cancellation
    CancellationBlockMember("Cancellation"),
    /**
     * The Cancellation and Deactivation groups repeat the same suffixes, and each pair differs in
     * the name prefix, so their actions never collide.
     */
    CancellationCallSupportFromCSPage("Cancellation"),
    CancellationCallSupportFromHardUsePage("Cancellation"),
    CancellationEmailSupportFromCSPage("Cancellation"),
    CancellationEmailSupportFromHardUsePage("Cancellation"),
    CancellationNotifications("Cancellation"),
    CancellationPickedConnection("Cancellation"),
    CancellationPictureTips("Cancellation"),
    CancellationProfileTips("Cancellation"),
    CancellationReviewCyderix("Cancellation"),
    CancellationTellStory("Cancellation"),
    /**
     * These ChurnReduction events are filed under "Cancellation" by their argument even though
     * their names share no prefix with it, because category and name are independent.
     */
    ChurnReductionSearchPageKeepLookingCancellation("Cancellation"),
    ChurnReductionSearchPageKeepLookingDeactivation("Cancellation"),
    ChurnReductionSearchPageViewProfileCancellation("Cancellation"),
    ChurnReductionSearchPageViewProfileDeactivation("Cancellation"),
    ChurnReductionStoryPageKeepLookingCancellation("Cancellation"),
    ChurnReductionStoryPageKeepLookingDeactivation("Cancellation"),

    // Carousel
    CarouselBoostButtonClicked("Carousel"),
    CarouselBoostedIconClicked("Carousel"),
    CarouselPhotoVerificationBadgeClicked("Carousel"),
    CarouselPhotoVerificationButtonClicked("Carousel"),
    CarouselProfilePhotoClickedInterestTab("Carousel"),
    CarouselProfilePhotoClickedPlayTab("Carousel"),
    CarouselRewardsVIPMatchKeepPlaying("Carousel"),
    CarouselRewardsVIPMatchViewProfile("Carousel"),
    CarouselRewardsVIPMatchViewed("Carousel"),

    // Chat
    ChatWindowViewedProfile("Chat"),

    // Coins
    CoinConfirmationView("Coins"),
    CoinInitiateAttempt("Coins"),
    CoinPurchaseVisit("Coins"),
    CoinStoreAutoReloadOff("Coins"),

    // Deactivation
    DeactivationBlockMember("Deactivation"),
    DeactivationCallSupportFromCSPage("Deactivation"),
    DeactivationCallSupportFromHardUsePage("Deactivation"),
    DeactivationEmailSupportFromCSPage("Deactivation"),
    DeactivationEmailSupportFromHardUsePage("Deactivation"),
    DeactivationNotifications("Deactivation"),
    DeactivationPickedConnection("Deactivation"),
    DeactivationPictureTips("Deactivation"),
    DeactivationProfileTips("Deactivation"),
    DeactivationReviewCyderix("Deactivation"),
    DeactivationTellStory("Deactivation"),
    DeactivationUnsubscribeFirst("Deactivation"),

    // Debug
    DebugMediaRecorderError("Debug"),
    DebugSSLBadHostnameException("Debug"),
    DebugVideoVerificationSubmissionFailed("Debug"),
    /**
     * MainActivityV2LaunchError has no Debug prefix yet is filed under "Debug", so grouping
     * reports by category finds it while grouping by action prefix would not.
     */
    MainActivityV2LaunchError("Debug"),

    // Funnel
    FunnelGetStarted("Funnel"),
    FunnelLocationReturned("Funnel"),
    FunnelLoginFailed("Funnel"),
    FunnelLoginForgotPasswordLink("Funnel"),
    FunnelLoginPasswordReset("Funnel"),
    FunnelLogout("Funnel"),
    FunnelNoLocationReturned("Funnel"),
    FunnelPhotoUploadFromGallery("Funnel"),
    FunnelPhotoUploadTakePhoto("Funnel"),
    ShorterFunnelEmailBlocked("Funnel"),
    ShorterFunnelEmailObtained("Funnel"),
    ShorterFunnelEmailUsed("Funnel"),

    // Gifts
    GiftClickedTest("Gifts"),
    GiftSent("Gifts"),
    GiftSentTest("Gifts"),

    // MegaFlirt
    MegaFlirtReskinAnimationCompleteTest("MegaFlirt"),
    /**
     * Every MegaFlirt constant uses the category "MegaFlirt"; the Test, Control, Available and
     * Unavailable parts live only in the names and so only in the actions.
     */
    MegaFlirtReskinAnimationShownTest("MegaFlirt"),
    MegaFlirtReskinChatRequestSendTest("MegaFlirt"),
    MegaFlirtReskinClickLightningControlAvailable("MegaFlirt"),
    MegaFlirtReskinClickLightningTestAvailable("MegaFlirt"),
    MegaFlirtReskinClickMegaFlirtControlAvailable("MegaFlirt"),
    MegaFlirtReskinClickMegaFlirtTestAvailable("MegaFlirt"),
    MegaFlirtReskinClickMegaFlirtTestSent("MegaFlirt"),
    MegaFlirtReskinIntroCTAClickTest("MegaFlirt"),
    MegaFlirtReskinIntroShownTest("MegaFlirt"),
    MegaFlirtReskinListPageShownTest("MegaFlirt"),
    MegaFlirtReskinMessageSendTest("MegaFlirt"),
    MegaFlirtReskinPausePageShown("MegaFlirt"),
    MegaFlirtReskinProfileClickAvailable("MegaFlirt"),
    MegaFlirtReskinProfileClickUnavailable("MegaFlirt"),
    MegaFlirtReskinSuccessPageCTAClickTest("MegaFlirt"),
    MegaFlirtReskinSuccessPageNoResultsShown("MegaFlirt"),
    MegaFlirtReskinSuccessPageNoResultsShownUnavailable("MegaFlirt"),
    MegaFlirtReskinSuccessPageReturnTest("MegaFlirt"),
    MegaFlirtReskinSuccessPageShownTest("MegaFlirt"),

    // Mutuals
    MutualsNoUserFound("Mutuals"),

    // Navigation
    NonSimpNavOnlineNow("Navigation"),
    /**
     * NonSimpNavOnlineNow and SimpNavOnlineNow share the "Navigation" category with the
     * SimplifiedNav events, and only their names set them apart.
     */
    SimpNavOnlineNow("Navigation"),
    SimplifiedNavCarousel("Navigation"),
    SimplifiedNavConnectionsTab("Navigation"),
    SimplifiedNavMessagesTab("Navigation"),
    SimplifiedNavProfileTab("Navigation"),
    SimplifiedNavSearch("Navigation"),
    SimplifiedNavSmartpick("Navigation"),
    SimplifiedNavViewsTab("Navigation"),

    // Photos
    PhotoUploadFailed("Photos"),
    PhotoUploadFailedException("Photos"),
    PhotoUploadFailedLQ("Photos"),
    PhotoUploadFallbackStarted("Photos"),
    PhotoUploadStarted("Photos"),
    PhotoUploadSucceeded("Photos"),

    // Profile
    EditProfileAddPhotos("Profile"),
    EditProfileAddPhotoEditGallery("Profile"),
    EditProfileAffinityAddedSearch("Profile"),
    EditProfileAffinityAddedSuggestion("Profile"),
    EditProfileDeletePhoto("Profile"),
    EditProfileEditPhotos("Profile"),
    EditProfileLocationReturned("Profile"),
    EditProfileMakePrimary("Profile"),
    EditProfileNoLocationReturned("Profile"),
    EditProfileNoSearchResultsAffinity("Profile"),
    EditProfileRemoveAffinity("Profile"),
    EditProfileVerifyPhoto("Profile"),
    PagerProfileUnifiedMessageBoxClick("Profile"),

    // Profile wizard
    ProfileWizardBodyTypeShown("Profile wizard"),
    /**
     * Category strings may hold spaces, as "Profile wizard" does, and they are reported exactly as
     * written.
     */
    ProfileWizardChangeEmailShown("Profile wizard"),
    ProfileWizardChildrenShown("Profile wizard"),
    ProfileWizardConfirmEmailShown("Profile wizard"),
    ProfileWizardDateFormShown("Profile wizard"),
    ProfileWizardDateMenuShown("Profile wizard"),
    ProfileWizardDisplayGuidelines("Profile wizard"),
    ProfileWizardDisplayNameShown("Profile wizard"),
    ProfileWizardEducationShown("Profile wizard"),
    ProfileWizardEmailChangeEmailSave("Profile wizard"),
    ProfileWizardEmailWithFBChangeEmail("Profile wizard"),
    ProfileWizardEmailWithFBConfirmEmail("Profile wizard"),
    ProfileWizardEmailWithGoogleChangeEmail("Profile wizard"),
    ProfileWizardEmailWithGoogleConfirmEmail("Profile wizard"),
    ProfileWizardEthnicityShown("Profile wizard"),
    ProfileWizardHeightShown("Profile wizard"),
    ProfileWizardIncomeShown("Profile wizard"),
    ProfileWizardInterestAddSearch("Profile wizard"),
    ProfileWizardInterestAddSuggestion("Profile wizard"),
    ProfileWizardInterestNotFound("Profile wizard"),
    ProfileWizardInterestRemove("Profile wizard"),
    ProfileWizardMatchFormShown("Profile wizard"),
    ProfileWizardMatchMenuShown("Profile wizard"),
    ProfileWizardOccupationShown("Profile wizard"),
    ProfileWizardPasswordHidePassword("Profile wizard"),
    ProfileWizardPasswordShowPassword("Profile wizard"),
    ProfileWizardPasswordShown("Profile wizard"),
    ProfileWizardPhotoPhotoGuidelines("Profile wizard"),
    ProfileWizardPhotoUploadShown("Profile wizard"),
    ProfileWizardRelationshipHistoryShown("Profile wizard"),
    ProfileWizardReligionShown("Profile wizard"),
    ProfileWizardSmokingShown("Profile wizard"),
    ProfileWizardStoryFormShown("Profile wizard"),
    ProfileWizardStoryMenuShown("Profile wizard"),

    // Quick hello
    QuickHelloIconFTUETriggered("Quick hello"),
    QuickHelloMessageFTUETriggered("Quick hello"),

    // Review prompt
    ReviewPromptEmailSupport("Review prompt"),
    ReviewPromptUserChoseToReview("Review prompt"),
    ReviewPromptUserDeclinedToReview("Review prompt"),
    ReviewPromptUserToBeReminded("Review prompt"),
    ReviewPromptVoteSubmitted("Review prompt"),

    // Search
    SavedSearchAdvancedSearch("Search"),
    SavedSearchSave("Search"),
    SavedSearchSavedTab("Search"),
    SavedSearchSearch("Search"),

    // Security
    SecurityLandingPageContinue("Security"),
    SecurityLandingPageView("Security"),

    // Settings
    SettingsInAppLogout("Settings"),

    // SmartPick
    SmartPickCardFlip("SmartPick"),
    /**
     * SmartPick keeps its camel case in the category string, unlike the spaced categories above.
     */
    SmartPickCompatibilityQuestionClicked("SmartPick"),
    SmartPickCompatibilityQuestionDisplayed("SmartPick"),
    SmartPickCompatibilityScoreDisplayed("SmartPick"),
    SmartPickInterestScoreDisplayed("SmartPick"),
    SmartPickInterestSyncClicked("SmartPick"),
    SmartPickInterestSyncDisplayed("SmartPick"),
    SmartPickQuestionAnswered("SmartPick"),

    // Special delivery
    SpecialDeliveryReply("Special delivery"),
    SpecialDeliveryThumbnailClick("Special delivery"),
    SpecialDeliveryViewProfile("Special delivery"),

    // Stats
    StatsGetStartedClick("Stats"),
    StatsFirstLogin("Stats"),
    StatsGetStartedLogin("Stats"),
    StatsProfileActionOverflowClick("Stats"),
    StatsVideoVerificationDeviceCompatible("Stats"),
    StatsVideoVerificationDeviceIncompatible("Stats"),

    // Store
    PaywallWithVideoSeen("Store"),
    /**
     * PaywallWithVideoSeen and the Subscription events share "Store"; the Page1 to Page3 constants
     * are separate, so each page is a distinct action.
     */
    SubscriptionAddOnUpgradeClickedNav("Store"),
    SubscriptionAddOnUpgradeClickedPromote("Store"),
    SubscriptionAddOnUpsell("Store"),
    SubscriptionBenefitsDismissPage1("Store"),
    SubscriptionBenefitsDismissPage2("Store"),
    SubscriptionBenefitsDismissPage3("Store"),
    SubscriptionBenefitsSubscribePage1("Store"),
    SubscriptionBenefitsSubscribePage2("Store"),
    SubscriptionBenefitsSubscribePage3("Store"),
    SubscriptionStoreConfirmationView("Store"),
    SubscriptionStoreContinue("Store"),
    SubscriptionStoreInitiateAttempt("Store"),
    SubscriptionStoreInitiateSuccess("Store"),
    SubscriptionStorePurchaseSuccess("Store"),
    SubscriptionStorePurchaseSuccessUpsell("Store"),
    SubscriptionStoreVisit("Store"),

    // Verification
    VideoVerificationEntry("Verification"),
    VideoVerificationLearnMoreClick("Verification"),

    // Wear
    WEAR_CAROUSEL_NO("Wear", "wear_carousel_No"),
    /**
     * WEAR_CAROUSEL_NO and WEAR_CAROUSEL_YES pass a second argument, so getAction returns
     * "wear_carousel_No" and "wear_carousel_Yes" as written, mixed case included, instead of the
     * upper-case constant name.
     */
    WEAR_CAROUSEL_YES("Wear", "wear_carousel_Yes"),
    WEAR_LAUNCH_APP("Wear", "wear_launch_Manual"),
    /**
     * The three matched-page events share the "wear_carousel_Match" stem: WEAR_MATCHED_PAGE_VIEW's
     * action is the stem alone, and the other two add "_Continue" or "_Exit".
     */
    WEAR_MATCHED_PAGE_CONTINUE("Wear", "wear_carousel_Match_Continue"),
    WEAR_MATCHED_PAGE_EXIT_APP("Wear", "wear_carousel_Match_Exit"),
    WEAR_MATCHED_PAGE_VIEW("Wear", "wear_carousel_Match"),
    /**
     * WEAR_PUSH_NOTIFICATION is the only wear event without an explicit action, so it reports its
     * upper-case name "WEAR_PUSH_NOTIFICATION", unlike the lower-case texts of its neighbours.
     */
    WEAR_PUSH_NOTIFICATION("Wear"),

    // Widget
    WidgetBasicEvent("Widget"),
    /**
     * The seven Widget events all use the category "Widget" and differ only in the name suffix
     * that becomes their action.
     */
    WidgetBoostBuy("Widget"),
    WidgetBoostUse("Widget"),
    WidgetClickCarousel("Widget"),
    WidgetClickMessages("Widget"),
    WidgetClickRequests("Widget"),
    WidgetClickViews("Widget");

    /**
     * Every constant passes a string literal here, so getCategory never returns null for the
     * constants shown.
     */
    private final String category;
    /**
     * Null for constants made through the one-argument constructor; getAction substitutes the name
     * then, so null never reaches callers.
     */
    private final String action;

    /**
     * Delegates with a null action so the fields are assigned in one constructor only, and that
     * null is what makes getAction fall back to the name.
     */
    AnalyticsEvent(String category) {
        this(category, null);
    }

    /**
     * Called with two arguments only by the wear constants; enum constructors are implicitly
     * private, so nothing outside the constant list can make new events.
     */
    AnalyticsEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        // For example, BoostPurchaseComplete yields "BoostPurchaseComplete" and WEAR_LAUNCH_APP
        // yields "wear_launch_Manual"; renaming a constant without an explicit action changes the
        // action it reports.
        return action != null ? action : name();
    }

    public String getLabel() {
        // No constant has a body overriding this, so the label is null for every event.
        return null;
    }
}
