/*
 * Wraps the app's configuration JSON and exposes typed reads of its feature flags, version
 * numbers, text length limits, polling intervals and page sizes. A bundled default is parsed once
 * from a raw resource and cached, and configs can be combined with merge. Each instance stamps its
 * creation time, and hasExpired compares that stamp with the config interval held in the same
 * JSON, so freshness depends on both the moment of construction and the data. Most getters step
 * into one named section (version, features, misc, intervals or page_sizes) and read a single key
 * from it.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.AppConstants;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.LoginType;
import com.cyderix.cyderix.data.events.SignUpPageOption;

import java.io.InputStream;

public class Config extends JSONBackedObject {

    /**
     * Built on the first defaultConfig call; in this class it is only assigned while still null,
     * so it is reused from then on.
     */
    private static Config defaultConfig;
    /**
     * Wall-clock milliseconds at construction, used as the start point for hasExpired.
     */
    private Long timestamp;

    public Config(JsonObject jsonObject) {
        super(jsonObject);

        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Opens R.raw.default_config through the application resources, parses it into a JsonObject
     * and wraps it. Later calls return the same instance without rereading the resource.
     */
    public static Config defaultConfig() {
        if (defaultConfig == null) {
            InputStream configInputStream = CyderixApplication.getInstance().getResources().openRawResource(R.raw.default_config);
            JsonObject configJson = new JsonObject(configInputStream);
            defaultConfig = new Config(configJson);
        }

        return defaultConfig;
    }

    /**
     * Narrows the inherited merge result to Config; the cast holds only when super.merge returns a
     * Config instance.
     */
    public Config merge(Config config) {
        return (Config) super.merge(config);
    }

    /**
     * The config interval is in seconds, hence the multiplication by 1000 to compare with
     * milliseconds. With an interval of 300 and a stamp of T, the config counts as expired once
     * the clock passes T + 300000. A null interval throws a NullPointerException on unboxing.
     */
    public boolean hasExpired() {
        return System.currentTimeMillis() > this.timestamp + (getConfigInterval() * 1000);
    }

    /**
     * Picks the version key by build store: latest_amazon for AMAZON and latest_google for GOOGLE.
     * Any other store value returns null without reading the JSON.
     */
    public Integer getLatestVersion() {
        switch (AppConstants.store) {
        case AMAZON:
            return this.jsonObject.getJSONObject("version").getInteger("latest_amazon");
        case GOOGLE:
            return this.jsonObject.getJSONObject("version").getInteger("latest_google");
        default:
            return null;
        }
    }

    public Integer getLegacyVersion() {
        return this.jsonObject.getJSONObject("version").getInteger("legacy");
    }

    public Boolean getCyderixCrashLoggingEnabled() {
        return this.jsonObject.getJSONObject("features").getBoolean("cyderix_crash_reporting_enabled");
    }

    /**
     * Unlike the flags under features, this flag and getTermsRecentlyUpdatedFlag read keys at the
     * top level of the config.
     */
    public Boolean getIsFacebookGraphV2Enabled() {
        return jsonObject.getBoolean("enable_fb_graph_2");
    }

    /**
     * Photo upload bounds and the story, perfect match and ideal date length limits all live in
     * the misc section, one key per getter.
     */
    public Integer getMinimumPhotoUploadDimension(){
        return this.jsonObject.getJSONObject("misc").getInteger("minimum_photo_upload_dimension");
    }

    public Integer getMaximumPhotoUploadDimension(){
        return this.jsonObject.getJSONObject("misc").getInteger("maximum_photo_upload_dimension");
    }

    public Float getMaximumPhotoUploadRatio(){
        return this.jsonObject.getJSONObject("misc").getFloat("maximum_photo_upload_ratio");
    }

    public Integer getPhotoLimit() {
        return this.jsonObject.getJSONObject("misc").getInteger("photo_limit");
    }

    public Integer getMinimumLengthStory() {
        return this.jsonObject.getJSONObject("misc").getInteger("minimum_length_story");
    }

    public Integer getMaximumLengthStory() {
        return this.jsonObject.getJSONObject("misc").getInteger("maximum_length_story");
    }

    public Integer getMinimumLengthPerfectMatch() {
        return this.jsonObject.getJSONObject("misc").getInteger("minimum_length_perfect_match");
    }

    public Integer getMaximumLengthPerfectMatch() {
        return this.jsonObject.getJSONObject("misc").getInteger("maximum_length_perfect_match");
    }

    public Integer getMinimumLengthIdealDate() {
        return this.jsonObject.getJSONObject("misc").getInteger("minimum_length_ideal_date");
    }

    public Integer getMaximumLengthIdealDate() {
        return this.jsonObject.getJSONObject("misc").getInteger("maximum_length_ideal_date");
    }

    /**
     * Read by hasExpired, which treats this value as seconds.
     */
    public Integer getConfigInterval() {
        return this.jsonObject.getJSONObject("intervals").getInteger("config");
    }

    public Integer getClientReportingInterval() {
        return this.jsonObject.getJSONObject("intervals").getInteger("client_reporting");
    }

    public Integer getPingInterval() {
        return this.jsonObject.getJSONObject("intervals").getInteger("ping");
    }

    public Integer getPingExpirationInterval() {
        return this.jsonObject.getJSONObject("intervals").getInteger("ping_expiration");
    }

    public Integer getUpgradePromptInterval() {
        return this.jsonObject.getJSONObject("intervals").getInteger("upgrade_prompt");
    }

    /**
     * Page sizes come from the page_sizes section, one key per list.
     */
    public Integer getCarouselPageSize() {
        return this.jsonObject.getJSONObject("page_sizes").getInteger("carousel");
    }

    public Integer getConnectionsPageSize() {
        return this.jsonObject.getJSONObject("page_sizes").getInteger("connections");
    }

    public Integer getConvoPageSize() {
        return this.jsonObject.getJSONObject("page_sizes").getInteger("convo");
    }

    public Integer getInboxPageSize() {
        return this.jsonObject.getJSONObject("page_sizes").getInteger("inbox");
    }

    public Integer getSearchPageSize() {
        return this.jsonObject.getJSONObject("page_sizes").getInteger("search");
    }

    public Integer getUserViewsPageSize() {
        return this.jsonObject.getJSONObject("page_sizes").getInteger("views");
    }

    public Integer getZooskboxPageSize() {
        return this.jsonObject.getJSONObject("page_sizes").getInteger("zooskbox");
    }

    /**
     * The store check comes first, so Amazon builds never read the features section for this flag.
     */
    public Boolean getIsGoogleSignInEnabled() {
        // Disable Google sign-in if we are using Amazon flavor
        if(AppConstants.store == LoginType.AMAZON){
            return false;
        }else{
           // The has check makes an absent key read as false instead of passing a missing key to
           // getBoolean.
           return (this.jsonObject.getJSONObject("features").has("is_google_signin_enabled")) ? this.jsonObject.getJSONObject("features").getBoolean("is_google_signin_enabled") : false;
        }
    }

    public Boolean getIsPasswordInFunnelEnabled() {
        return this.jsonObject.getJSONObject("features").getBoolean("flpd");
    }

    public Boolean getAdjustTimestampsEnabled() {
        return this.jsonObject.getJSONObject("features").getBoolean("adjust_timestamps");
    }

    /**
     * Returned as a String rather than a Boolean, exactly as stored under show_impressum.
     */
    public String getShowImpressum() {
        return this.jsonObject.getString("show_impressum");
    }

    public String getZDeviceId() {
        return this.jsonObject.getString("z_device_id");
    }

    /**
     * Maps the login_page string inside funnel_experience to a SignUpPageOption through enumOf.
     */
    public SignUpPageOption getSignUpPageOption() {
        return SignUpPageOption.enumOf(this.jsonObject.getJSONObject("funnel_experience").getString("login_page"));
    }

    public String getCountryCode(){
        return this.jsonObject.getString("country");
    }

    public Boolean getTermsRecentlyUpdatedFlag() {
        return jsonObject.getBoolean("terms_recently_updated");
    }
}
