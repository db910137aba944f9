/*
 * A lazily created singleton wraps the app's private preferences in a PreferenceStore and gives
 * typed get, set and clear methods per key. Getters never fail on a missing key: they return a
 * fixed default, which is null for strings, -1 for timestamps, false or 0 for flags and counts, or
 * a fixed platform target name. The referrer methods are linked: setGoogleReferrer saves the raw
 * referrer and also pulls a campaign value out of it into its own key, while
 * getGoogleReferrerCampaign parses the stored referrer again on each call. The first
 * getSharedInstance call must come after the application object exists.
 */
package com.cyderix.cyderix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyderix.zaframework.preferences.PreferenceStore;
import com.cyderix.zaframework.net.util.NetworkUtils;

import java.util.Map;

/**
 * Process-wide store of small persistent values, all kept in the private "cyderix" shared
 * preferences file. Each key constant below is the on-disk name, so renaming one orphans values
 * already saved under the old name.
 */
public class Globals {

	/**
	 * Created on the first getSharedInstance call and reused by every later call.
	 */
	private static Globals sharedInstance = null;

	private static final String GCM_REGISTRATION_TOKEN = "gcm_registration_token";

	private static final String AUTH_SMART_TOKEN = "z_auth_smart_token";
	/**
	 * Same key string as AUTH_SMART_TOKEN, so both names address one stored entry; the accessors
	 * use this alias.
	 */
	private static final String SMART_TOKEN = AUTH_SMART_TOKEN;

	private static final String AUTH_USER_GUID = "z_auth_user_guid";
	/**
	 * Same key string as AUTH_USER_GUID; only this alias is used by the accessors.
	 */
	private static final String USER_GUID = AUTH_USER_GUID;

	private static final String USER_LOGIN = "z_user_login";

	private static final String CYDERIX_REFERRER_CAMPAIGN = "z_cyderix_referrer_campaign";
	private static final String GOOGLE_REFERRER = "z_google_referrer";
	private static final String GENERATED_DEVICE_ID = "z_gen_dev_id";
	private static final String FACEBOOK_ACCESS_TOKEN = "fb_access_token";
	private static final String FACEBOOK_ACCESS_EXPIRY = "fb_access_expiry";

	private static final String HAS_OFFERS_REGISTERED_SIGNUP = "z_has_offers_registered_signup";
	private static final String HAS_OFFERS_REGISTERED_INSTALL = "z_has_offers_registered_install";
	private static final String  DEV_PLATFORM_TARGET = "dev_platform_target";
	private static final String  COPPA_REJECTION_TIMESTAMP = "z_coppa_rejection_time";

	private static final String UPGRADE_DECLINED_TIMESTAMP = "z_up_decline_time";


	private static final String AMAZON_ITEM_SKU = "amzn_item_sku";
	private static final String AMAZON_PURCHASE_TOKEN = "amzn_purchase_token";
	private static final String AMAZON_USER_ID = "amzn_user_id";

	private static final String WIDGET_EVENT_STRING = "z_widget_event_string";
	private static final String WIDGET_IS_INSTALLED = "z_widget_is_installed";
	private static final String WIDGET_BOOST_COUNT = "z_widget_boost_count";

	/**
	 * Every read and write in this class goes through this one store, so all values share the same
	 * preferences file.
	 */
	private final PreferenceStore preferences;

	public static Globals getSharedInstance() {
		if (Globals.sharedInstance == null) {
			Globals.sharedInstance = new Globals();
		}
		return Globals.sharedInstance;
	}

	private Globals() {

		// Needs the application object to exist already, so this must not run before
		// CyderixApplication is set up.
		SharedPreferences sharedPreferences = CyderixApplication.getApplication().getSharedPreferences("cyderix", Context.MODE_PRIVATE);
		this.preferences = new PreferenceStore(sharedPreferences);

	}

	public String getAmazonPendingPurchaseItemSku() {
		// Null until setAmazonPendingPurchase has run, and null again after
		// clearAmazonPendingPurchase.
		return this.preferences.getString(AMAZON_ITEM_SKU, null);
	}

	public String getAmazonPendingPurchaseToken() {
		return this.preferences.getString(AMAZON_PURCHASE_TOKEN, null);
	}

	public String getAmazonPendingPurchaseUserId() {
		return this.preferences.getString(AMAZON_USER_ID, null);
	}

	/**
	 * Writes three separate keys; clearAmazonPendingPurchase removes the same three, so the
	 * getters read them back as a set.
	 */
	public void setAmazonPendingPurchase(String itemSku, String purchaseToken, String userId) {
		this.preferences.putString(AMAZON_ITEM_SKU, itemSku);
		this.preferences.putString(AMAZON_PURCHASE_TOKEN, purchaseToken);
		this.preferences.putString(AMAZON_USER_ID, userId);
	}

	public void clearAmazonPendingPurchase() {
		this.preferences.remove(AMAZON_ITEM_SKU);
		this.preferences.remove(AMAZON_PURCHASE_TOKEN);
		this.preferences.remove(AMAZON_USER_ID);
	}

	public long getCOPPARejectionTimestamp() {
		// -1 means no rejection time has been recorded.
		return this.preferences.getLong(COPPA_REJECTION_TIMESTAMP, -1);
	}

	public void setCOPPARejectionTimestamp(long coppaRejectionTimestamp) {
		this.preferences.putLong(COPPA_REJECTION_TIMESTAMP, coppaRejectionTimestamp);
	}

	public String getPlatformTarget() {
		// Falls back to a fixed target name when setPlatformTarget has never been called.
		return this.preferences.getString(DEV_PLATFORM_TARGET, "CORE_STAG_RC");
	}

	public void setPlatformTarget(String platformTarget) {
		this.preferences.putString(DEV_PLATFORM_TARGET, platformTarget);
	}

	public long getFacebookAccessExpiry() {
		// -1 means no expiry is stored, either never set or removed by clearFacebookAccessExpiry.
		return this.preferences.getLong(FACEBOOK_ACCESS_EXPIRY, -1);
	}

	public void setFacebookAccessExpiry(long facebookAccessExpiry) {
		this.preferences.putLong(FACEBOOK_ACCESS_EXPIRY, facebookAccessExpiry);
	}

	public void clearFacebookAccessExpiry() {
		this.preferences.remove(FACEBOOK_ACCESS_EXPIRY);
	}

	public String getFacebookAccessToken() {
		return this.preferences.getString(FACEBOOK_ACCESS_TOKEN, null);
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		this.preferences.putString(FACEBOOK_ACCESS_TOKEN, facebookAccessToken);
	}

	public void clearFacebookAccessToken() {
		this.preferences.remove(FACEBOOK_ACCESS_TOKEN);
	}

	public String getGeneratedDeviceId() {
		return this.preferences.getString(GENERATED_DEVICE_ID, null);
	}

	public void setGeneratedDeviceId(String generatedDeviceId) {
		this.preferences.putString(GENERATED_DEVICE_ID, generatedDeviceId);
	}

	public String getGoogleReferrer() {
		return this.preferences.getString(GOOGLE_REFERRER, null);
	}

	public String getGoogleReferrerCampaign() {

		// Parses the stored referrer into a parameter map on every call; nothing is cached.
		String googleReferrer = this.getGoogleReferrer();

		if (googleReferrer != null) {
			try {
				Map<String, Object> parameters = NetworkUtils.asMap(googleReferrer);

				// Null if the parsed parameters have no utm_campaign entry.
				return (String) parameters.get("utm_campaign");
			}
			catch (IllegalArgumentException e) {
				// do nothing
			}
		}
		// Reached when no referrer is stored or when parsing threw IllegalArgumentException.
		return null;
	}

	public void setGoogleReferrer(String googleReferrer) {

		// A null or empty referrer is ignored, and the stored referrer and campaign stay as they
		// were.
		if (!TextUtils.isEmpty(googleReferrer)) {
			// Saved before parsing, so the raw referrer is kept even if parsing throws and no
			// campaign is extracted.
			this.preferences.putString(GOOGLE_REFERRER, googleReferrer);
			try {
				Map<String, Object> parameters = NetworkUtils.asMap(googleReferrer);
				// A missing cyderix_campaign gives null, which setCyderixReferrerCampaign ignores, so
				// an earlier campaign survives.
				setCyderixReferrerCampaign((String) parameters.get("cyderix_campaign"));
			}
			catch (IllegalArgumentException e) {

			}
		}
	}

	public String getCyderixReferrerCampaign() {
		return this.preferences.getString(CYDERIX_REFERRER_CAMPAIGN, null);
	}

	/**
	 * Empty or null values are skipped. Use clearCyderixReferrerCampaign to remove the value.
	 */
	public void setCyderixReferrerCampaign(String cyderixReferrerCampaign) {
		if (!TextUtils.isEmpty(cyderixReferrerCampaign)) {
			this.preferences.putString(CYDERIX_REFERRER_CAMPAIGN, cyderixReferrerCampaign);
		}
	}

	public void clearCyderixReferrerCampaign() {
		this.preferences.remove(CYDERIX_REFERRER_CAMPAIGN);
	}

	public String getSmartToken() {
		return this.preferences.getString(SMART_TOKEN, null);
	}

	public void setSmartToken(String smartToken) {
		this.preferences.putString(SMART_TOKEN, smartToken);
	}

	public void clearSmartToken() {
		this.preferences.remove(SMART_TOKEN);
	}

	public String getUserGuid() {
		return this.preferences.getString(USER_GUID, null);
	}

	public void setUserGuid(String userGuid) {
		this.preferences.putString(USER_GUID, userGuid);
	}

	public void clearUserGuid() {
		this.preferences.remove(USER_GUID);
	}

	public String getUserLogin() {
		return this.preferences.getString(USER_LOGIN, null);
	}

	public void setUserLogin(String userLogin) {
		this.preferences.putString(USER_LOGIN, userLogin);
	}

	public void clearUserLogin() {
		this.preferences.remove(USER_LOGIN);
	}

	public String getGCMRegistrationToken() {
		return this.preferences.getString(GCM_REGISTRATION_TOKEN, null);
	}

	public void setGCMRegistrationToken(String gcmRegistrationToken) {
		this.preferences.putString(GCM_REGISTRATION_TOKEN, gcmRegistrationToken);
	}

	public void clearGCMRegistrationToken() {
		this.preferences.remove(GCM_REGISTRATION_TOKEN);
	}

	public boolean widgetIsInstalled() {

		// A widget that was never marked installed reads as false.
		final boolean defaultValue = false;
		boolean isInstalled = this.preferences.getBoolean(WIDGET_IS_INSTALLED, defaultValue);

		return isInstalled;
	}

	public void setWidgetIsInstalled(boolean isInstalled) {
		this.preferences.putBoolean(WIDGET_IS_INSTALLED, isInstalled);
	}

	public String getWidgetEventString() {
		return this.preferences.getString(WIDGET_EVENT_STRING, null);
	}

	public void setWidgetEventString(String eventString) {
		this.preferences.putString(WIDGET_EVENT_STRING, eventString);
	}

	public void clearWidgetEventString() {
		this.preferences.remove(WIDGET_EVENT_STRING);
	}

	public int getWidgetBoostCount() {
		final int defaultValue = 0;
		// Reads 0 both when the count was never set and after clearWidgetBoostCount.
		return this.preferences.getInt(WIDGET_BOOST_COUNT, defaultValue);
	}

	public void setWidgetBoostCount(int boostCount) {
		this.preferences.putInt(WIDGET_BOOST_COUNT, boostCount);
	}

	public void clearWidgetBoostCount() {
		this.preferences.remove(WIDGET_BOOST_COUNT);
	}

	public boolean getHasRegisteredInstall() {
		return this.preferences.getBoolean(HAS_OFFERS_REGISTERED_INSTALL, false);
	}

	/**
	 * Only ever writes true, and nothing in this class resets it, so once recorded the flag stays
	 * set.
	 */
	public void setHasRegisteredInstall() {
		this.preferences.putBoolean(HAS_OFFERS_REGISTERED_INSTALL, true);
	}

	public boolean getHasRegisteredSignup() {
		return this.preferences.getBoolean(HAS_OFFERS_REGISTERED_SIGNUP, false);
	}

	/**
	 * Same one-way flag as setHasRegisteredInstall, under its own key.
	 */
	public void setHasRegisteredSignup() {
		this.preferences.putBoolean(HAS_OFFERS_REGISTERED_SIGNUP, true);
	}

	public long getUpgradeDeclinedTimestamp() {
		// -1 means no decline time is stored.
		return this.preferences.getLong(UPGRADE_DECLINED_TIMESTAMP, -1);
	}

	public void setUpgradeDeclinedTimestamp(long upgradeDeclinedTimestamp) {
		this.preferences.putLong(UPGRADE_DECLINED_TIMESTAMP, upgradeDeclinedTimestamp);
	}

	public void clearUpgradeDeclinedTimestamp() {
		this.preferences.remove(UPGRADE_DECLINED_TIMESTAMP);
	}

}
