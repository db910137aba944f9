/*
 * Names each v5 API method with an integer version, the endpoint serving it and a path within that
 * endpoint. Constructors fill in the defaults, version 0 and Endpoint.V5_API, so most constants
 * list only a path. The Api interface exposes endpoint and path, while getVersion belongs to this
 * enum alone. Some methods appear twice with the same path and endpoint, and only the version
 * tells them apart.
 */
package com.cyderix.cyderix.data.rpc;

/**
 * Methods of the v5 API.
 */
public enum RpcApi implements Api {

    /**
     * Path "batch" on V5_API, unlike GetApi.Batch, which has its own endpoint and no path.
     */
    Batch("batch"),
    AccountDeactivate("account/deactivate"),
    AccountInfoSet("account/info/set"),
    AccountTermsGet("account/terms/get"),
    AccountTermsSet("account/terms/set"),
    AnnouncementActionRecord("announcement/action/record"),
    PushNotificationSetSet("android/device/push/set"),

    BoostAward("boost/award"),
    BoostStatsGet("boost/stats/get"),
    BoostUsersGet("boost/users/get"),
    BoostUsersMarkViewed("boost/users/markviewed"),

    CarouselCoins("carousel/coins"),
    CarouselCandidatesGet("carousel/candidates/get"),
    CarouselInterestedGet("carousel/interested/get"),
    CarouselMutualGet("carousel/mutual/get"),
    CarouselMutualUnlock("carousel/mutual/unlock"),
    CarouselRespond("carousel/respond"),
    CarouselSummaryGet("carousel/summary/get"),

    ChurnCandidatesGet("churn/candidates/get"),
    /**
     * Same path and endpoint as ChurnCandidatesGet, so only version 1 distinguishes the two;
     * ConvoPreviewsGetV1 and StoreCreditCardConfirmationGetV1 pair up the same way.
     */
    ChurnCandidatesGetV1(1, "churn/candidates/get"),

	ConfigGet("config/get"),
    
    ConnectionsGet("connections/get"),
    ConnectionsOnlineGet("connections/online/get"),
    
    /**
     * Same path as GetApi.ConvoDelete; the V5_API endpoint keeps the two apart.
     */
    ConvoDelete("convo/delete"),
    ConvoDefaultGreetingGet("convo/greeting/default/get"),
    ConvoIntentionSend("convo/intention/send"),
    ConvoPreviewsFirstGet("convo/previews/first/get"),
    ConvoPreviewsGet("convo/previews/get"),
    ConvoPreviewsGetV1(1, "convo/previews/get"),
    ConvoRestore("convo/restore"),
    ConvoMark("convo/mark"),
    ConvoPaywallGet("convo/paywall/get"),

    CounterGet("counter/get"),
    CounterReset("counter/reset"),

    EventGet("event/get"),
    EventStatusChange("event/status/change"),

    FacebookDetailsImport("facebook/details/import"),
    FacebookPhotosGet("facebook/photos/get"),
    FacebookPhotosImport("facebook/photos/import"),
    FacebookTokenUpdate("facebook/token/update"),

    /**
     * Version 1 even though the name has no V1 suffix and there is no version 0 entry. The same
     * holds for the notification settings, SmartPickMarkSeen, SmartPickMatchesGet and
     * StoreAddonsAvailableGet.
     */
    FunnelStepsGet(1, "funnel/steps/get"),
    FunnelStepSet("funnel/step/set"),

    GalleryMeGet("gallery/me/get"),
    GalleryPhotoDelete("gallery/photo/delete"),
    GalleryPhotoPrimarySet("gallery/photo/primary/set"),
    GalleryPhotoPublish("gallery/photo/publish"),

    GoogleAdd("google/add"),

    InterestSearch("affinity/search"),
    InterestSuggestedGet("affinity/suggested/get"),
    InvisibilitySet("invisibility/set"),
    InvisibilityGet("invisibility/get"),

    LocationExampleGet("location/example/get"),
    LocationSuggestGet("location/suggest/get"),

    MassMessageIntroShown("massmessage/intro/shown"),
    MassMessageIntroEligible("massmessage/intro/eligible"),
    MassMessageSend("massmessage/send"),
    MassMessageRecipientsGet("massmessage/recipients/get"),
    MassMessageCannedGet("massmessage/canned/get"),

    PasswordSet("password/set"),
    PromoModuleGet("promo/module/get"),
    ProfileBasicsSet("profile/basics/set"),
    ProfileExtendedSet("profile/extended/set"),
    ProfileIncomeRangesGet("profile/income/ranges/get"),
    ProfileNicenameSuggestedGet("profile/nicename/suggested/get"),
    ProfileWizardPagesGet("profile/wizard/pages/get"),
    ProfileWizardPageSet("profile/wizard/page/set"),

    ReportingClient("reporting/client"),

    RoadblockGet("roadblock/get"),
    RoadblockShownSet("roadblock/shown/set"),

    SearchCriteriaSavedGet("search/criteria/saved/get"),
    SearchCriteriaSavedSet("search/criteria/saved/set"),
    SearchCriteriaSavedDelete("search/criteria/saved/delete"),

    SettingsEmailSet("settings/email/set"),
    SettingsEmailValidationResend("settings/email/validation/resend"),
    SettingsMobileCountryCodesGet("settings/mobile/countrycodes/get"),
    
    SettingsNotificationsGet(1, "settings/notifications/get"),
    SettingsNotificationsSet(1, "settings/notifications/set"),
    SettingsPrivacyGet("settings/privacy/get"),
    SettingsPrivacySet("settings/privacy/set"),
    SettingsSocialGet("settings/social/get"),

    SmartPickChoose("smartpick/choose"),
    SmartPickMarkSeen(1, "smartpick/mark/seen"),
    SmartPickMatchesGet(1, "smartpick/matches/get"),
    SmartPickMututalMatchesGet("smartpick/mutual/matches/get"),

    SolveMediaUserAdLog("user/ad/log"),

    StoreAddonsAvailableGet(1, "store/addons/available/get"),
    StoreAddonsGet("store/addons/get"),
    StoreAmazonPurchase("store/amazon/purchase"),
    StoreBankTransferInitiate("store/banktransfer/initiate"),
    StoreCoinAutoRenewSet("store/coins/autorenew/set"),
    StoreCoinAutoRenewGet("store/coins/autorenew/get"),
    StoreCoinPackages("store/coin/packages"),
    StoreCreditCardConfirmationGetV1(1, "store/creditcard/confirmation/get"),
    StoreCreditCardConfirmationGet("store/creditcard/confirmation/get"),
    StoreCreditCardPurchase("store/creditcard/purchase"),
    StoreCreditCardUpdate("store/creditcard/update"),
    /**
     * Null path, because the V5_CYDERIX_PAY suffix already holds the whole script path.
     */
    StoreCreditCardValidate(Endpoint.V5_CYDERIX_PAY, null),
    StoreDirectDebitPurchase("store/directdebit/purchase"),
    StorePaymentHistoryGet("store/payments/history/get"),
    StorePaymentsSaved("store/payments/saved"),
    StorePayPalExpressOrderCreate("store/paypalexpress/order/create"),
    StorePayPalOrderCreate("store/paypal/order/create"),
    StoreProviderOrderCreate("store/provider/order/create"),
    StoreSEPADirectDebitPurchase("store/sepadirectdebit/purchase"),
    StoreSubscriptionCancel("store/subscription/cancel"),
    StoreSubscriptionGet("store/subscription/get"),
    StoreSubscriptionPlans("store/subscription/plans"),
    StoreSubscriptionReactivate("store/subscription/reactivate"),

    UserExperienceGet("userexperience/get"),
    UserExperienceMarkShown("userexperience/markshown"),
    UserExperienceMarkComplete("userexperience/complete"),

    /**
     * V5_UPLOAD shares the suffix v5 with V5_API, so this constant's endpoint URL uses the upload
     * base URL instead of the API base.
     */
    VideoVerificationUpload(Endpoint.V5_UPLOAD, "verification/video/upload");


    /**
     * 0 for every constant declared without an explicit version.
     */
    private int version;
    private Endpoint endpoint;
    private String path;

    /**
     * Path-only form: version 0 on V5_API.
     */
    RpcApi(String path) {
        this(0, Endpoint.V5_API, path);
    }

    /**
     * Version 0 on the given endpoint; used by StoreCreditCardValidate and
     * VideoVerificationUpload.
     */
    RpcApi(Endpoint endpoint, String path) {
        this(0, endpoint, path);
    }

    /**
     * Versioned form on V5_API.
     */
    RpcApi(int version, String path) {
        this(version, Endpoint.V5_API, path);
    }

    /**
     * All constructors end here; the fields are set once and have no setters.
     */
    RpcApi(int version, Endpoint endpoint, String path) {
        this.version = version;
        this.endpoint = endpoint;
        this.path = path;
    }

    /**
     * Returns the declared version, or 0 when none was given. It is never derived from the name,
     * so ChurnCandidatesGetV1 is 1 only because it was declared that way.
     */
    public int getVersion() {
        return version;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public String getPath() {
        return path;
    }
}
