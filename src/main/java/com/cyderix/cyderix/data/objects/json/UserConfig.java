/*
 * Exposes the user config JSON as typed getters, most of which read one boolean either by mission
 * id inside "missions" through getMissionEnabled or by name inside "ab_tests". Other getters read
 * search ages, the XMPP chat node, ad spacing under "ads_frequency", or the weights for exit
 * experiences. defaultUserConfig parses a bundled raw resource on first use and keeps it in a
 * static field, so later calls return that same instance. Several getters combine two flags, so a
 * dependent flag reads true only when its parent flag is also on. A few ignore the JSON entirely
 * and return fixed values or consult the session, the locale or the screen size.
 */
package com.cyderix.cyderix.data.objects.json;

import android.content.Context;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.churn.CancellationFlow;
import com.cyderix.cyderix.data.events.ExitExperience;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only view over the user config JSON. Each feature flag is a boolean under "missions", keyed
 * by mission id, or under "ab_tests", keyed by name; merge() folds a newer config over this one.
 */
public class UserConfig extends JSONBackedObject {
    /**
     * Holds the config built from the bundled resource; it stays null until defaultUserConfig()
     * first runs.
     */
    private static UserConfig defaultUserConfig;

    /**
     * Parses the bundled resource on the first call and returns the cached object on every later
     * call, so the resource is parsed once.
     */
    public static UserConfig defaultUserConfig() {
        if (defaultUserConfig == null) {
            // Resources come from the application singleton, so this call needs CyderixApplication
            // to be initialised first.
            InputStream defaultUserConfigRaw = CyderixApplication.getInstance().getResources().openRawResource(R.raw.default_user_config);
            JsonObject userConfigJson = new JsonObject(defaultUserConfigRaw);
            defaultUserConfig = new UserConfig(userConfigJson);
        }
        return defaultUserConfig;
    }

    public UserConfig(JsonObject json) {
        super(json);
    }

    /**
     * Delegates to JSONBackedObject.merge and casts the result; the cast throws ClassCastException
     * if the superclass returns anything other than a UserConfig.
     */
    public UserConfig merge(UserConfig other) {
        return (UserConfig) super.merge(other);
    }

    /**
     * Shared lookup for every mission flag below: it reads the boolean stored under the given
     * mission id inside the "missions" object.
     */
    private boolean getMissionEnabled(String mission) {
        return jsonObject.getJSONObject("missions").getBoolean(mission);
    }

    /**
     * Only the presence of a long under "recent_specific" matters; its value is never examined.
     */
    public boolean hasRecentlyRegistered() {
        return jsonObject.getLong("recent_specific") != null;
    }

    public boolean getIsActivationRequired() {
        return jsonObject.getBoolean("requires_activation");
    }

    /**
     * The search age bounds come from the nested "search" object and are returned boxed, not
     * unboxed here.
     */
    public Integer getSearchMinimumAge() {
        return jsonObject.getJSONObject("search").getInteger("min_age");
    }

    public Integer getSearchMaximumAge() {
        return jsonObject.getJSONObject("search").getInteger("max_age");
    }

    /**
     * Builds one weight per exit experience from "android_exit_prompt". Each key is mapped through
     * ExitExperience.enumOf, keys that map to null are skipped, and the integer under a kept key
     * becomes its weight. Example: keys K1 and K2 with values 3 and 5, where only K1 maps to an
     * experience, yield a single entry holding K1's experience with weight 3.
     */
    public Map<ExitExperience, Integer> getExitExperienceWeightMap() {
        JsonObject exitExperienceJSON = jsonObject.getJSONObject("android_exit_prompt");
        // The key count is only an initial capacity; skipped keys leave the map smaller than that.
        Map<ExitExperience, Integer> exitExperienceWeightMap = new HashMap<>(exitExperienceJSON.length());
        for (String key : exitExperienceJSON.keys()) {
            ExitExperience exitExperience = ExitExperience.enumOf(key);
            // Skipping here keeps a null key out of the map when a key has no matching experience.
            if (exitExperience == null) {
                continue;
            }
            exitExperienceWeightMap.put(exitExperience, exitExperienceJSON.getInteger(key));
        }
        return exitExperienceWeightMap;
    }

    /**
     * Read from the nested "xmpp" object.
     */
    public Integer getXMPPChatNode() {
        return jsonObject.getJSONObject("xmpp").getInteger("chat_node");
    }

    /**
     * The ab_tests flags read below take their names as literal keys rather than mission ids.
     */
    public boolean getChatWheelEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("chat_wheel_enabled");
    }

    public boolean isNewProfileEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("new_profile_enabled");
    }

    public boolean isSimplifiedNavEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("simplified_nav_enabled");
    }

    public boolean isUserGenderChangeEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("user_gender_change_enabled");
    }

    public boolean getIsMegaFlirtReskinEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("mega_flirt_reskin_enabled");
    }

    /**
     * Null when the flag is absent, so callers compare against Boolean.TRUE.
     */
    public Boolean getIsNewTouchCancellationFlowEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBooleanWithoutDefault("new_touch_cancellation_flow_enabled");
    }

    /**
     * Boxed like the flag above, so a missing flag stays distinguishable from false.
     */
    public Boolean getIsSubscriptionCancellationExperimentEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBooleanWithoutDefault("subscription_cancellation_experiment_enabled");
    }

    public Boolean getIsCarouselThrottlingEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBooleanWithoutDefault("carousel_throttling_enabled");
    }

    public Boolean getCarouselPreFetchMoreEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBooleanWithoutDefault("carousel_pre_fetch_more_enabled");
    }

    public Boolean getIsInterstitialAdsInCarouselEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBooleanWithoutDefault("interstitial_ads_in_carousel_enabled");
    }

    /**
     * Returns a fixed flow whatever the config JSON holds; the deactivation getter below does the
     * same.
     */
    public CancellationFlow getNewSubCancelFlow() {
        return CancellationFlow.SUCCESS_STORY;
    }

    public CancellationFlow getNewDeactivationFlow() {
        return CancellationFlow.SUCCESS_STORY;
    }

    /**
     * Hard-coded to true, with no JSON lookup.
     */
    public boolean getIsOneInboxEnabled() {
        return true;
    }

    public boolean getUKIsSwitchToMilesForDistancesEnabled() {
        return getMissionEnabled("m2856");
    }

    public boolean getIsAutoWinkReplyHidden() {
        return getMissionEnabled("m4056");
    }

    public boolean getIsFBBetterPhotoImportingEnabled() {
        return getMissionEnabled("m3852");
    }

    public boolean getShouldPopulatePhotosOnBPI() {
        return getMissionEnabled("m4572");
    }

    /**
     * Reads remaining_ads_frequency under ads_frequency.carousel_ads_frequency; the start-index
     * getter below reads items_before_first_ad from that same node.
     */
    public Integer getInterstitialAdIntervalInCarousel() {
        return getAdsFrequencyNode().getJSONObject("carousel_ads_frequency").getInteger("remaining_ads_frequency");
    }

    public Integer getInterstitialAdStartIndexInCarousel() {
        return getAdsFrequencyNode().getJSONObject("carousel_ads_frequency").getInteger("items_before_first_ad");
    }

    /**
     * These are the search counterparts of the carousel ad getters and read from
     * search_ads_frequency instead.
     */
    public Integer getAdIntervalInSearch() {
        return getAdsFrequencyNode().getJSONObject("search_ads_frequency").getInteger("remaining_ads_frequency");
    }

    public Integer getAdStartIndexInSearch() {
        return getAdsFrequencyNode().getJSONObject("search_ads_frequency").getInteger("items_before_first_ad");
    }

    public boolean getIsGreetBackFromOneInboxEnabled() {
        return getMissionEnabled("m4668");
    }

    public boolean getIsGreetingsAndLikesEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("greetings_and_likes_enabled");
    }

    public boolean getIsSelfProfilePhotoVerificationCTAEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("self_profile_photo_verification_cta_enabled");
    }

    public boolean isInvisibleModeEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("invisible_mode_enabled");
    }

    public boolean isDV2MutualAnimationsEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("dv2_mutual_animations_enabled");
    }

    public boolean isDV2GreetingAnimationsEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("dv2_greeting_animations_enabled");
    }

    public boolean getIsGreetingButtonsRightToLeft() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("greeting_buttons_right_to_left");
    }

    public boolean isDV2Enabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("dv2_enabled");
    }

    public boolean getIsDiscoveryV21Enabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("discovery_v21_enabled");
    }

    public boolean getIsSubscriptionAddOnsEnabled() {
        return getMissionEnabled("m4488");
    }

    /**
     * True only when the add-ons mission and m5916 are both on; the add-ons check runs first, so
     * m5916 is not read when add-ons are off.
     */
    public boolean getIsPremiumMessagingOptimizationEnabled() {
        return getIsSubscriptionAddOnsEnabled() && getMissionEnabled("m5916");
    }

    /**
     * Needs both m5604 and the add-ons mission; here m5604 is evaluated first.
     */
    public boolean getIsReadReceiptAddOnEnabled() {
        return getMissionEnabled("m5604") && getIsSubscriptionAddOnsEnabled();
    }

    public boolean getIsDeEmphasizeEnabled() {
        return getMissionEnabled("m4308");
    }

    /**
     * Native ads in search are gated by a mission, while the user-views and notifications
     * placements below are gated by ab_tests flags.
     */
    public boolean getIsNativeAdsInSearchEnabled() {
        return getMissionEnabled("m5424");
    }

    public boolean getIsNativeAdsInUserViewsEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("native_ads_in_user_views_enabled");
    }

    public boolean getIsNativeAdsInNotificationsEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("native_ads_in_notifications_enabled");
    }

    public boolean isDeactivationRedirectEnabled() {
        return getMissionEnabled("m6348");
    }

    public boolean isInstantCrushEnabled() {
        return getMissionEnabled("m6636");
    }

    public boolean getIsHideAndSeekEnabled() {
        return getMissionEnabled("m5268");
    }

    /**
     * Ignores the JSON and checks the screen size instead. It is true when half the screen width
     * is at least 250 and the height is at least 360. Example: width 600 gives 300 with height
     * 800, so true; width 480 gives 240, so false.
     */
    public boolean isMRectInViewsEnabled() {
        return ViewUtils.getScreenWidth() / 2 >= 250 && ViewUtils.getScreenHeight() >= 360;
    }

    public boolean getIsFreeGiftsEnabled() {
        return getMissionEnabled("m6816");
    }

    public boolean isGiftOptimizationEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("gift_optimization_enabled");
    }

    /**
     * Depends on the live session's ping as well as on this config. It is true only for a
     * non-subscriber whose mission m7020 is on.
     */
    public boolean isPremiumMessagingSingleViewOn() {
        Boolean isSubscriber = CyderixApplication.getInstance().getUserSession().getPing().getIsSubscriber();
        return !isSubscriber && getMissionEnabled("m7020");
    }

    /**
     * Compares the session's own guid with the given one. Any guid other than the session's own
     * counts as another user's profile; a null argument also returns true, because equals(null) is
     * false.
     */
    public boolean isOtherUserProfile(String userGuid) {
        //check if user is viewing someone else's profile
        String ownGuid = CyderixApplication.getInstance().getUserSession().getUserGuid();
        return !ownGuid.equals(userGuid);
    }

    public boolean isEmergentPaymentsEnabled() {
        return getMissionEnabled("m7164");
    }

    public boolean getIsAccountDeactivationFollowupsEnabled() {
        return getMissionEnabled("m7116");
    }

    public boolean getIsAccountPausingEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("account_pausing_enabled");
    }

    public boolean isSelfProfileUpgradesEnabled() {
        return getMissionEnabled("m7344");
    }

    public boolean isFaceDetectionEnabled() {
        return getMissionEnabled("m7812");
    }

    public boolean isInboxPaywallCrushSenderEnabled() {
        return getMissionEnabled("m7224");
    }

    public boolean isViewBackOnlyOnClickEnabled() {
        return getMissionEnabled("m7632");
    }

    public boolean isMilitaryVerificationEnabled() {
        return getMissionEnabled("m8340");
    }

    public boolean isShowAllNotificationsEnabled() {
        return getMissionEnabled("m8412");
    }

    /**
     * Mission m8172 must be on and the current app locale's language must equal Locale.ENGLISH's
     * "en". For example, a locale whose language is "fr" returns false even with the mission on.
     */
    public boolean isQuickHelloEnabled() {
        Context applicationContext = CyderixApplication.getInstance().getApplicationContext();
        boolean isQuickHelloEnabled = getMissionEnabled("m8172");
        return isQuickHelloEnabled && Locale.ENGLISH.getLanguage().equals(LocalizedStrings.getCurrentLocale(applicationContext).getLanguage());
    }

    public boolean isViewsPaywallDisabled() {
        return getMissionEnabled("m8496");
    }

    public boolean isViewsCounterDisabled() {
        return getMissionEnabled("m8544");
    }

    /**
     * Requires mission m8508 together with instant crush (m6636).
     */
    public boolean isMaybeButtonRemoved() {
        return getMissionEnabled("m8508") && isInstantCrushEnabled();
    }

    public boolean isPhotoCroppingWithZoomEnabled() {
        return getMissionEnabled("m8784");
    }

    public boolean isTakePhotoHidden() {
        return getMissionEnabled("m8904");
    }

    public boolean isCarouselMatchPopoverEnabled() {
        return getMissionEnabled("m8820");
    }

    public boolean isCarouselMatchQuickHelloEnabled() {
        // Requires m9132 together with the match popover flag m8820.
        return getMissionEnabled("m9132") && isCarouselMatchPopoverEnabled();
    }

    public boolean isNewViewsExperienceEnabled() {
        return getMissionEnabled("m8916");
    }

    public boolean getShowBoostedMembersInViewsEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("show_boosted_members_in_views_enabled");
    }

    public boolean isVideoUnlockViewEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("video_unlock_view_enabled");
    }

    public boolean isMultiplePhotosInCarouselEnabled() {
        return getMissionEnabled("m8244");
    }

    public boolean isCarouselMatchProfileNavEnabled() {
        // Also gated on the popover flag, which is checked before m9144.
        return isCarouselMatchPopoverEnabled() && getMissionEnabled("m9144");
    }

    public boolean isExpandedCarouselEnabled() {
        return getMissionEnabled("m9180");
    }

    public Boolean getCarouselCoinsEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("carousel_coins_enabled");
    }

    public boolean getIsSubscriberCarouselEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("subscriber_carousel_enabled");
    }

    public boolean isPhotoOrganizerEnabled() {
        return getMissionEnabled("m9156");
    }
    public boolean isAmazonBannerAdsEnabled() {
        return getMissionEnabled("m9456");
    }

    public boolean isAmazonInterstitialForCarouselEnabled() {
        return getMissionEnabled("m9468");
    }

    public boolean isAmazonInterstitialForViewsEnabled() {
        return getMissionEnabled("m9480");
    }

    public boolean isInvertPhotoDimensionLimitEnabled() {
        return getMissionEnabled("m9372");
    }

    public boolean areNotificationThumbnailsBlocked() {
        return getMissionEnabled("m9504");
    }

    public boolean isNotificationBundlingDisabled() {
        return getMissionEnabled("m9516");
    }
    public boolean isChatIntentNotificationCopyChanged() {
        return getMissionEnabled("m9552");
    }

    public boolean isUnifiedInteractionEnabled() {
        return getMissionEnabled("m9672");
    }

    /**
     * Shared entry point to the "ads_frequency" object used by the four ad spacing getters.
     */
    private JsonObject getAdsFrequencyNode() {
        return jsonObject.getJSONObject("ads_frequency");
    }

    public boolean isFacebookPhotoUploadInProfileEnabled() {
        return getMissionEnabled("m9432");
    }

    public boolean isSecretLastPageDisabled() {
        return getMissionEnabled("m9696");
    }

    public boolean isLightInboxPaywallEnabled() {
        return getMissionEnabled("m9708");
    }

    public boolean getIsOneInboxPaywallEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("one_inbox_paywall_enabled");
    }

    public boolean isMaterialInboxPaywallEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("material_inbox_paywall_enabled");
    }

    public boolean isPaywallAggregationEnabled() {
        return jsonObject.getJSONObject("ab_tests").getBoolean("paywall_aggregation_enabled");
    }

    public boolean isFcmTokenRefreshEnabled() {
        return getMissionEnabled("m9900");
    }
}
