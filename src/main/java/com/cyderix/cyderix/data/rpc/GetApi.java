/*
 * Names each v4 API method and ties it to the endpoint that serves it and, for most, a path inside
 * that endpoint. Constants given only a path run on V4_API, and constants given only an endpoint
 * carry a null path because that endpoint's suffix already names a script file; the reporting
 * constants name both. Endpoint and path are fixed at construction and read through the Api
 * interface, so callers can treat this enum and RpcApi alike. Constant names need not match paths:
 * ConnectionRemove maps to friends/remove.
 */
package com.cyderix.cyderix.data.rpc;

/**
 * Methods of the v4 API.
 */
public enum GetApi implements Api {

    /**
     * getPath returns null here, and only the V4_BATCH suffix identifies the script.
     */
    Batch(Endpoint.V4_BATCH),
    BoostInfoGet("boost/info/get"),
    BoostPurchaseCoins("boost/purchase/coins"),
    CompatibilityAnsweredGet("compatibility/answered/get"),
    CompatibilityGet("compatibility/get"),
    CompatibilityQuestionAnswer("compatibility/question/answer"),
    CompatibilityQuestionsGet("compatibility/questions/get"),
    ConnectionRemove("friends/remove"),
    ConnectionRequestApprove("friends/requests/approve"),
    ConnectionRequestDeny("friends/requests/deny"),
    ConnectionRequestsGet("friends/requests/get_v42"),
    ConnectionRequestSend("friends/requests/send"),
    ConvoDelete("convo/delete"),
    ConvoGet("convo/get_v43"),
    ConvoRead("convo/read"),
    ConvoRestore("convo/restore"),
    ConvoSendFlirt("convo/send/flirt"),
    QuickHelloSendFlirt("convo/send/quickhello/flirt"),
    ConvoSendGhost("convo/send/ghostimage"),
    ConvoSendGreeting("convo/send/greeting"),
    ConvoSendUpsell("convo/send/upsell"),
    ConvoSendWink("convo/send/wink"),
    ConvoUpsellGet("convo/upsell/get"),
    ConvoZooskboxGet("convo/zooskbox/get_v42"),
    FacebookAdd("facebook/add"),
    FacebookLogin("facebook/login_v44"),
    GalleryGet("gallery/get"),
    GiftAvailableGet("gift/available/get"),
    GiftMeGet("gift/me/get"),
    GiftUserGet("gift/user/get"),
    GoogleLogin("google/login_v41"),
    IgnoreOutAdd("ignore/out/add"),
    IgnoreOutGet("ignore/out/get_v42"),
    IgnoreOutRemove("ignore/out/remove"),
    InterestAdd("affinity/add"),
    InterestsGet("affinity/get"),
    InterestsMeGet("affinity/me/get"),
    InterestObjectGet("affinity/object/get"),
    InterestScoresGet("affinity/scores/get"),
    InterestSyncFacebookEnable("affinity/sync/facebook/enable"),
    InterestSyncGet("affinity/sync/get"),
    InterestRemove("affinity/remove"),
    LocationSet("location/set/geoid"),
    LocationGetCityZip("location/get/cityzip"),
    LocationGetLatLong("location/get/latlong"),
    LoginGeneral("login/general_v43"),
    MegaFlirtGetPackages("megaflirt/packages"),
    MegaFlirtSendPackage("megaflirt/package/send"),
    PingGet("ping/get_v41"),
    PasswordChange("password/change_v41"),
    PasswordForgotEmail("password/forgot/email"),
    PasswordReset("password/reset_v41"),
    /**
     * As with Batch, the path is null and the V4_UPLOAD endpoint, served from the upload base URL,
     * identifies the script.
     */
    PhotoUpload(Endpoint.V4_UPLOAD),
    ProfileBasicGet("profile/basic/get_v42"),
    ProfileBasicSet("profile/basic/set"),
    ProfileDetailedGet("profile/detailed/get_v42"),
    ProfileMeGet("profile/me/get_v42"),
    ProfileMinimumSet("profile/minimum/set"),
    ProfileMultiSet("profile/multi/set"),
    /**
     * V4_REPORTING has the same suffix as V4_API, so these differ from ordinary v4 methods only in
     * getting the reporting base URL.
     */
    ReportingUserEventList(Endpoint.V4_REPORTING, "reporting/user/event_list"),
    ReportingClientEvent(Endpoint.V4_REPORTING, "reporting/client/event"),
    SearchCriteriaGet("search/criteria/get"),
    SearchCriteriaReset("search/criteria/reset"),
    SearchCriteriaSet("search/criteria/set"),
    SearchGet("search/get_v42"),
    SearchOnlineNowGet("search/onlinenow/get_v42"),
    SettingsEmailGet("settings/email/get"),
    SettingsEmailSet("settings/email/set"),
    SettingsEmailValidationResend("settings/email/validation/resend"),
    SettingsWinkReplyGet("settings/winkreply/get"),
    SettingsWinkReplySet("settings/winkreply/set"),
    SettingsMobileGet("settings/mobile/get"),
    SettingsMobileSet("settings/mobile/set"),
    SettingsMobileValidationValidate("settings/mobile/validation/validate"),
    SettingsMobileValidationCancel("settings/mobile/validation/cancel"),
    /**
     * The two signup constants differ only in the version inside the path string, v44 here and v45
     * for SignupEmail. This enum has no separate version field.
     */
    SignupEmailV44("signup/email_v44"),
    SignupEmail("signup/email_v45"),
    SmartPickChoose("zsms/choose"),
    SmartPickQuestionGet("zsms/question/get"),
    SmartPickQuestionsGet("zsms/questions/get"),
    SmartPickQuestionAnswer("zsms/question/answer"),
    SmartPickSeen("zsms/seen"),

    StoreCoinsBokuInitiate("store/coins/boku/initiate"),
    StoreSubscriptionDirectDebitRequiredFields("store/subscription/directdebit/required_fields"),
    StoreSubscriptionCreditCardChange("store/subscription/creditcard/change"),
    StoreSubscriptionCreditCardGet("store/subscription/creditcard/get"),
    StoreSubscriptionDirectDebitChange("store/subscription/directdebit/change"),
    StoreSubscriptionDirectDebitGet("store/subscription/directdebit/get"),

    UserActivate("user/activate"),
    UserViewsAdd("userviews/out/add"),
    UserViewsGet("userviews/in/get_v42"),
    UserViewsRead("userviews/in/mark_read"),
    UserViewsRemove("userviews/in/remove");

    /**
     * Set once by a constructor and not reassigned anywhere in this enum; path stays null for
     * endpoint-only constants.
     */
    private Endpoint endpoint;
    private String path;

    /**
     * Endpoint-only form: delegates with a null path.
     */
    GetApi(Endpoint endpoint) {
        this(endpoint, null);
    }

    /**
     * Path-only form, the common case: the endpoint defaults to V4_API.
     */
    GetApi(String path) {
        this(Endpoint.V4_API, path);
    }

    GetApi(Endpoint endpoint, String path) {
        this.endpoint = endpoint;
        this.path = path;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    /**
     * Returns null for Batch and PhotoUpload, so callers building a request must allow for that.
     */
    public String getPath() {
        return path;
    }
}
