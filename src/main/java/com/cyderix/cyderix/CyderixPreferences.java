/*
 * Keeps the app's small persisted settings and account state in one private SharedPreferences file
 * named "cyderix", wrapped by a single PreferenceStore. Callers reach it through the lazily
 * created singleton and use typed getter, setter and clear methods. Most of these methods are tied
 * to a fixed key, and a getter returns a default when its key is unset. Enum values are stored as
 * strings and converted back on read. A few keys are built at run time from an analytics key or
 * from the configured latest version. setGoogleReferrer both stores the raw referrer and derives
 * the campaign that getCyderixReferrerCampaign later returns.
 */
package com.cyderix.cyderix;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyderix.zaframework.preferences.PreferenceStore;
import com.cyderix.cyderix.data.churn.DeactivationReason;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.data.objects.java.MockLocation;

import java.util.Map;

@SuppressWarnings("BooleanMethodIsAlwaysInverted")
public class CyderixPreferences {
    /**
     * The singleton is created lazily without synchronization, so two threads calling getInstance
     * at the same time could each build an instance; both wrap the same "cyderix" preferences file.
     */
    private static CyderixPreferences instance;

    /**
     * Every getter, setter and clear call below goes through this one store. Keys are plain
     * strings, so a mistyped key quietly reads the default.
     */
    private final PreferenceStore prefs;

    private CyderixPreferences() {
        // Every key in this class lives in this one file, so key strings must stay unique across
        // all getters.
        prefs = new PreferenceStore(CyderixApplication.getInstance().getSharedPreferences("cyderix", Context.MODE_PRIVATE));
    }

    /**
     * CyderixApplication.getInstance() must already be set before the first call, or the constructor
     * cannot reach the preferences file.
     */
    public static CyderixPreferences getInstance() {
        // Creation waits for the first call, so the preferences file is opened only once a caller
        // needs it; later calls return the same instance.
        if (instance == null) {
            instance = new CyderixPreferences();
        }
        return instance;
    }

    // BEWARE: This may return null.
    public String getDeviceId() {
        return prefs.getString("z_device_id", null);
    }

    public void setDeviceId(String deviceId) {
        prefs.putString("z_device_id", deviceId);
    }

    public boolean isFtuesDisabled() {
        return prefs.getBoolean("dev_ftues_disabled", false);
    }

    public void setFtuesDisabled(boolean isDisabled) {
        prefs.putBoolean("dev_ftues_disabled", isDisabled);
    }

    public String getAmazonItemSku() {
        return prefs.getString("amzn_item_sku", null);
    }

    public String getAmazonPurchaseToken() {
        return prefs.getString("amzn_purchase_token", null);
    }

    public String getAmazonUserId() {
        return prefs.getString("amzn_user_id", null);
    }

    /**
     * Writes the three purchase values as separate puts under the keys read by the three getters
     * above; clearAmazonPurchase removes the same three keys.
     */
    public void setAmazonPurchase(String szku, String token, String userId) {
        prefs.putString("amzn_item_sku", szku);
        prefs.putString("amzn_purchase_token", token);
        prefs.putString("amzn_user_id", userId);
    }

    public void clearAmazonPurchase() {
        prefs.remove("amzn_item_sku");
        prefs.remove("amzn_purchase_token");
        prefs.remove("amzn_user_id");
    }

    /**
     * The key becomes text through string concatenation, so an Object key of "signup" checks
     * "analytics_event_signup". Any two keys with the same toString share one flag, and a null key
     * maps to "analytics_event_null".
     */
    public boolean isAnalyticsEventLogged(Object key) {
        return prefs.getBoolean("analytics_event_" + key, false);
    }

    public void setAnalyticsEventLogged(Object key) {
        // Only ever stores true; nothing in this class sets the flag back to false or removes it.
        prefs.putBoolean("analytics_event_" + key, true);
    }

    // AUTH

    public String getAuthSmartToken() {
        return prefs.getString("z_auth_smart_token", null);
    }

    public void setAuthSmartToken(String authSmartToken) {
        prefs.putString("z_auth_smart_token", authSmartToken);
    }

    public void clearAuthSmartToken() {
        prefs.remove("z_auth_smart_token");
    }

    public String getAuthUserGuid() {
        return prefs.getString("z_auth_user_guid", null);
    }

    public void setAuthUserGuid(String userGuid) {
        prefs.putString("z_auth_user_guid", userGuid);
    }

    public void setAuthZsCookie(@Nullable String authCookie) {
        prefs.putString("z_auth_zs_cookie", authCookie);
    }

    public void clearAuthUserGuid() {
        prefs.remove("z_auth_user_guid");
    }

    public void clearTestUserId() {
        prefs.remove("z_test_user_id");
    }

    public long getCoppaRejectionTime() {
        // Returns -1 when no rejection time has been stored, so callers can tell "never" apart
        // from a real timestamp.
        return prefs.getLong("z_coppa_rejection_time", -1L);
    }

    public void setCoppaRejectionTime(long rejectionTime) {
        prefs.putLong("z_coppa_rejection_time", rejectionTime);
    }

    public DeactivationReason getDeactivationReason() {
        String szDeactPref = prefs.getString("z_deactivation_reason", null);

        if (szDeactPref != null) {
            // Enum.valueOf throws IllegalArgumentException if the stored text matches no constant
            // name, so this read relies on setDeactivationReason having stored the constant's name
            // through toString.
            return DeactivationReason.valueOf(szDeactPref);
        }
        return null;
    }

    public void setDeactivationReason(DeactivationReason deactivationReason) {
        // A null reason throws NullPointerException here before anything is written.
        prefs.putString("z_deactivation_reason", deactivationReason.toString());
    }

    public long getDeactivationTimestamp() {
        // -1 means no deactivation timestamp has been stored.
        return prefs.getLong("z_deactivation_timestamp", -1L);
    }

    public void setDeactivationTimestamp(long timestamp) {
        prefs.putLong("z_deactivation_timestamp", timestamp);
    }

    public void setDeactivationSmartToken(String authToken) {
        prefs.putString("z_deactivation_smart_token", authToken);
    }

    public MockLocation getMockLocation() {
        // With nothing stored, the default "USA" still goes through valueOf, so MockLocation must
        // have a constant of exactly that name or every unset read throws.
        String town = prefs.getString("dev_mock_location", "USA");
        return MockLocation.valueOf(town);
    }

    public void setMockLocation(MockLocation town) {
        prefs.putString("dev_mock_location", town.toString());
    }

    public boolean isXdebugEnabled() {
        return prefs.getBoolean("dev_xdebug", false);
    }

    public void setXdebugEnabled(boolean enabled) {
        prefs.putBoolean("dev_xdebug", enabled);
    }

    public String getFcmRegistrationToken() {
        return prefs.getString("fcm_registration_token", null);
    }

    public void setFcmRegistrationToken(String fcmRegistrationToken) {
        prefs.putString("fcm_registration_token", fcmRegistrationToken);
    }

    public String getGenDevId() {
        return prefs.getString("z_gen_dev_id", null);
    }

    public void setGenDevId(String gendevid) {
        prefs.putString("z_gen_dev_id", gendevid);
    }

    public String getGoogleReferrer() {
        return prefs.getString("z_google_referrer", null);
    }

    // Stores the referrer and the campaign parsed from it.
    public void setGoogleReferrer(String referrer) {
        // A null or empty referrer returns early, leaving any earlier referrer and campaign
        // untouched.
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        // The raw referrer is saved before parsing, so it is kept even when parsing fails below;
        // only the campaign step is then skipped.
        prefs.putString("z_google_referrer", referrer);

        Map<String, Object> map;
        try {
            // If parseQueryString throws IllegalArgumentException, the method returns with the
            // referrer stored but the campaign unchanged.
            map = com.cyderix.zaframework.query.QueryStrings.parseQueryString(referrer);
        } catch (IllegalArgumentException e) {
            return;
        }

        // If there is no "cyderix_campaign" parameter, null is passed, and the setter leaves any
        // earlier campaign in place.
        setCyderixReferrerCampaign((String) map.get("cyderix_campaign"));
    }

    public String getUtmCampaign() {
        // Re-parses the stored referrer on every call instead of keeping the campaign under its
        // own key. Returns null when no referrer is stored, when the referrer cannot be parsed, or
        // when the map has no "utm_campaign" entry.
        String referrer = getGoogleReferrer();
        if (referrer == null) {
            return null;
        }

        Map<String, Object> map;
        try {
            map = com.cyderix.zaframework.query.QueryStrings.parseQueryString(referrer);
        } catch (IllegalArgumentException e) {
            return null;
        }

        return (String) map.get("utm_campaign");
    }

    public boolean hasOffersRegisteredInstall() {
        return prefs.getBoolean("z_has_offers_registered_install", false);
    }

    /**
     * Only sets the flag to true; no method here clears it, so it stays set for as long as the
     * preferences file keeps it.
     */
    public void setOffersRegisteredInstall() {
        prefs.putBoolean("z_has_offers_registered_install", true);
    }

    public boolean hasOffersRegisteredSignup() {
        return prefs.getBoolean("z_has_offers_registered_signup", false);
    }

    public void setOffersRegisteredSignup() {
        prefs.putBoolean("z_has_offers_registered_signup", true);
    }

    public Gender getLastKnownGender() {
        // When nothing is stored, the text "male" is passed to Gender.enumOf, so unset reads
        // convert that value.
        String genderString = prefs.getString("z_last_known_gender", "male");
        return Gender.enumOf(genderString);
    }

    public void setLastKnownGender(Gender gender) {
        // A null gender is ignored, so the previously stored value stays.
        if (gender != null) {
            prefs.putString("z_last_known_gender", gender.stringValue());
        }
    }

    public String getLastKnownUser() {
        return prefs.getString("z_last_known_user", null);
    }

    public void setLastKnownUser(String userGuid) {
        prefs.putString("z_last_known_user", userGuid);
    }

    public void clearLastKnownUser() {
        prefs.remove("z_last_known_user");
    }

    public AccountType getLastLoginMethod() {
        // Before any login method is saved, null is handed to AccountType.enumOf, and the result
        // then depends on how that method treats null.
        String loginMethodString = prefs.getString("z_last_login_method", null);
        return AccountType.enumOf(loginMethodString);
    }

    public void setLastLoginMethod(AccountType loginMethod) {
        // Stores stringValue() rather than the enum name, to match the enumOf lookup in the
        // getter; a null argument throws before anything is written.
        prefs.putString("z_last_login_method", loginMethod.stringValue());
    }

    public Uri getPhotoLastTakenUri() {
        // The default is the empty string, so an unset key yields Uri.parse("") rather than null.
        String lastPhotoPri = prefs.getString("z_photo_last_taken_uri", "");
        if (lastPhotoPri != null) {
            return Uri.parse(lastPhotoPri);
        }
        return null;
    }

    public void setPhotoLastTakenUri(Uri photoLastTakenUri) {
        // A null Uri writes nothing; clearPhotoLastTakenUri is the way to remove the stored value.
        if (photoLastTakenUri != null) {
            prefs.putString("z_photo_last_taken_uri", photoLastTakenUri.toString());
        }
    }

    public void clearPhotoLastTakenUri() {
        prefs.remove("z_photo_last_taken_uri");
    }

    // The decline time is kept per latest app version.
    private String getUpDeclineKey() {
        // Example: if the config's latest version is 42, the key is "z_up_decline_time_42". When
        // the latest version changes, getUpDeclineTime reads a different key and returns -1 until
        // a new decline is stored. clearUpDeclineTime removes only the current version's key, so
        // keys for older versions remain in the file.
        String version = String.valueOf(CyderixApplication.getInstance().getConfig().getLatestVersion());
        return String.format("%s_%s", "z_up_decline_time", version);
    }

    public long getUpDeclineTime() {
        return prefs.getLong(getUpDeclineKey(), -1L);
    }

    public void setUpDeclineTime(long timestamp) {
        prefs.putLong(getUpDeclineKey(), timestamp);
    }

    public void clearUpDeclineTime() {
        prefs.remove(getUpDeclineKey());
    }

    public String getUserLogin() {
        return prefs.getString("z_user_login", null);
    }

    public void setUserLogin(String userLogin) {
        // A null or empty login is ignored, leaving any earlier login in place.
        if (!TextUtils.isEmpty(userLogin)) {
            prefs.putString("z_user_login", userLogin);
        }
    }

    public boolean isWidgetInstalled() {
        return prefs.getBoolean("z_widget_is_installed", false);
    }

    public void setWidgetInstalled(boolean installed) {
        prefs.putBoolean("z_widget_is_installed", installed);
    }

    /**
     * Keeps the widget's event for the app to report the next time it becomes active.
     */
    public void setWidgetEventString(String eventString) {
        prefs.putString("z_widget_event_string", eventString);
    }

    public String getWidgetEventString() {
        return prefs.getString("z_widget_event_string", null);
    }

    public void clearWidgetEventString() {
        prefs.remove("z_widget_event_string");
    }

    public int getWidgetBoostCount() {
        // Returns 0 when the count has never been written or has been removed by
        // clearWidgetBoostCount.
        return prefs.getInt("z_widget_boost_count", 0);
    }

    public void clearWidgetBoostCount() {
        prefs.remove("z_widget_boost_count");
    }

    public String getCyderixReferrerCampaign() {
        return prefs.getString("z_cyderix_referrer_campaign", null);
    }

    public void setCyderixReferrerCampaign(String cyderixReferrerCampaign) {
        // Null or empty values are dropped, so a referrer without a campaign does not erase an
        // earlier campaign; only clearCyderixReferrerCampaign removes it.
        if (!TextUtils.isEmpty(cyderixReferrerCampaign)) {
            prefs.putString("z_cyderix_referrer_campaign", cyderixReferrerCampaign);
        }
    }

    public void clearCyderixReferrerCampaign() {
        prefs.remove("z_cyderix_referrer_campaign");
    }

    public boolean isContactsDialogShown() {
        return prefs.getBoolean("permission_contacts_dialog_shown", false);
    }

    public void setContactsDialogShown(boolean shown) {
        prefs.putBoolean("permission_contacts_dialog_shown", shown);
    }

    public void setGoogleAdId(String id) {
        prefs.putString("google_ad_id", id);
    }
    public String getGoogleAdId() {
        // Unlike most string getters here, the fallback is the empty string rather than null.
        return prefs.getString("google_ad_id", "");
    }

    public void setGoogleLimitAdTracking(boolean enabled) {
        prefs.putBoolean("google_limit_ad_tracking_enabled", enabled);
    }
    public boolean isGoogleLimitAdTracking() {
        return prefs.getBoolean("google_limit_ad_tracking_enabled", false);
    }

    // Locale used last
    public String getLastUsedLocale() {
        // Falls back to "en_US" when no locale has been saved.
        return prefs.getString("z_last_used_locale", "en_US");
    }
    public void setLastUsedLocale(String localeString) {
        prefs.putString("z_last_used_locale", localeString);
    }

    // Whether to show all notifications.
    public boolean isShowAllNotifications() {
        return prefs.getBoolean("z_show_all_notifications", false);
    }
    public void setShowAllNotifications(boolean showAllNotifications) {
        prefs.putBoolean("z_show_all_notifications", showAllNotifications);
    }

    // Whether custom notification icons are blocked.
    public boolean isCustomNotificationIconsBlocked() {
        return prefs.getBoolean("z_block_custom_notification_icons", false);
    }
    public void setCustomNotificationIconsBlocked(boolean blockCustomNotificationIcons) {
        prefs.putBoolean("z_block_custom_notification_icons", blockCustomNotificationIcons);
    }

    // Whether to show bundled notifications.
    public boolean isShowBundledNotifications() {
        return prefs.getBoolean("z_show_bundled_notifications", false);
    }
    public void setShowBundledNotifications(boolean showBundledNotifications) {
        prefs.putBoolean("z_show_bundled_notifications", showBundledNotifications);
    }
}
