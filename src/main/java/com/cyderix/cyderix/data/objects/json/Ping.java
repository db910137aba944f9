/*
 * Wraps the JSON status document fetched as a ping and answers questions about it, almost all read
 * beneath its "user_status" object: counters, subscription and email state, prerequisites, flirt
 * restrictions, photo import and permissions. Each instance records its creation time so
 * hasExpired can compare its age with the configured expiration interval. defaultPing builds one
 * shared instance from a bundled raw resource and backdates it to time zero. Counters and the
 * prerequisite set are parsed on first request and cached per instance, while the other getters
 * walk the JSON again on each call.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.PhotoImportOutcome;
import com.cyderix.cyderix.data.events.EmailStatus;
import com.cyderix.cyderix.data.events.PrerequisiteType;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class Ping extends MutatableJSONBackedObject<MutablePing> {

    /**
     * Shared fallback built by defaultPing on first use and returned by every later call.
     */
    private static Ping defaultPing;
    /**
     * Cache filled by getPrerequisites; null until that method first runs.
     */
    private HashSet<PrerequisiteType> prerequisites;
    /**
     * Cache filled by getCounters; null until that method first runs.
     */
    private Counters counters;

    /**
     * Creation time in epoch milliseconds, the base that hasExpired measures from; zero for the
     * default ping.
     */
    private long timestamp;

    public Ping(JsonObject jsonObject) {
        super(jsonObject);
        // Stamping here means age counts from when this wrapper was built, not from any time
        // carried inside the JSON.
        this.timestamp = System.currentTimeMillis();
    }

    public static Ping defaultPing() {
        if (Ping.defaultPing == null) {
            // Loads the bundled default JSON through the application's resources, so the
            // application instance must already exist when this first runs.
            InputStream inputStream = CyderixApplication.getInstance().getResources().openRawResource(R.raw.default_ping);
            JsonObject jsonObject = new JsonObject(inputStream);

            Ping.defaultPing = new Ping(jsonObject);
            // With timestamp 0, hasExpired compares the clock against interval*1000 alone; for a
            // 300 second interval that is 300000 ms after the epoch, long past, so the default
            // counts as expired.
            Ping.defaultPing.timestamp = 0;
        }
        return Ping.defaultPing;
    }

    public Ping merge(Ping contentObject) {
        // Casts the base class's merge result back to Ping so callers keep the specific type.
        return (Ping) super.merge(contentObject);
    }

    @Override
    protected MutablePing getMutableCopy() {
        // Supplies the base class with a MutablePing built over this object's JSON.
        return new MutablePing(this.jsonObject);
    }
    
    public boolean hasExpired() {
        // The configured interval is in seconds and is scaled to milliseconds; created at 1000000
        // with a 60 second interval, it expires once the clock reads past 1060000, and strict
        // greater-than keeps it valid at exactly that instant.
        return System.currentTimeMillis() > this.timestamp + CyderixApplication.getInstance().getConfig().getPingExpirationInterval().longValue() * 1000L;
    }

    public Counters getCounters() {
        if (this.counters == null) {
            // Counters come from user_status.counter_set on the first call and the same object is
            // reused afterwards.
            this.counters = new Counters(this.jsonObject.getJSONObject("user_status")
                                                        .getJSONObject("counter_set"));
        }
        return this.counters;
    }

    public Integer getUnreadFlirtCount() {
        return this.jsonObject.getJSONObject("user_status").getInteger("unread_count");
    }

    public Integer getConnectionRequestCount() {
        return this.jsonObject.getJSONObject("user_status").getInteger("friend_request_count");
    }

    public Integer getProfileViewUnreadCount() {
        return this.jsonObject.getJSONObject("user_status").getInteger("profile_view_unread_count");
    }

    public Integer getCarouselInterestedCount() {
        return this.jsonObject.getJSONObject("user_status")
                              .getJSONObject("interest")
                              .getInteger("new_interested");
    }

    public Integer getCoinCount() {
        return this.jsonObject.getJSONObject("user_status").getInteger("coin_count");
    }
    
    public Boolean getHasPendingSubscription() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("has_pending_sub");
    }

    public Boolean getIsSubscriber() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("is_subscriber");
    }
    
    public Boolean getIsDelinquent() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("is_delinquent");
    }

    public Boolean hasGracePeriodExpired() {
        return this.jsonObject.getJSONObject("user_status")
                              .getJSONObject("email")
                              .getBoolean("grace_period_expired");
    }

    public EmailStatus getEmailStatus() {
        JsonObject jsonEmail = this.jsonObject.getJSONObject("user_status").getJSONObject("email");

        // Validated wins over bounced when both flags are true; when both are false or null the
        // status falls through to New.
        if (jsonEmail.getBoolean("is_validated") == Boolean.TRUE) {
            return EmailStatus.Validated;
        }

        if (jsonEmail.getBoolean("is_bounced") == Boolean.TRUE) {
            return EmailStatus.Bounced;
        }

        return EmailStatus.New;
    }

    public String getSmartPickGuid() {
        return this.jsonObject.getJSONObject("user_status").getString("zsms_match_guid");
    }
    
    public Boolean getHasTempPassword() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("has_temp_pass");
    }

    public Set<PrerequisiteType> getPrerequisites() {
        if (this.prerequisites == null) {
            JsonArray taskList = this.jsonObject.getJSONObject("user_status")
                                                .getJSONObject("prerequisites")
                                                .getJSONArray("task");
            // Capacity matches the task count, but the set may end up smaller because unmapped
            // types are dropped and repeated types collapse into one entry.
            this.prerequisites = new HashSet<PrerequisiteType>(taskList.length());
            for (JsonObject task : taskList) {
                // Task types that PrerequisiteType.enumOf cannot map come back null and are
                // skipped below.
                PrerequisiteType prerequisite = PrerequisiteType.enumOf(task.getString("type"));
                if (prerequisite != null) {
                    this.prerequisites.add(prerequisite);
                }
            }
        }
        return this.prerequisites;
    }

    public Boolean getIsAdmin() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("is_admin");
    }

    public Boolean getIsCompatibilityExperimentDisabled() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("is_compatibility_experiment_disabled");
    }

    public Boolean getShowPromoteBadge() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("show_promote_badge");
    }

    public boolean hasProfileWizardPages() {
        Integer pageCount = this.jsonObject.getJSONObject("user_status")
                                           .getInteger("profile_wizard_page_count");
        // A missing count and zero both mean no pages; a count of 3 gives true, while 0 or null
        // gives false.
        return pageCount != null && pageCount > 0;
    }

    public boolean isProfileCompletionRequired() {
        // Scans user_status.prerequisites.eligible_flirt_restriction for an entry whose type
        // equals "profile", ignoring case; the first match returns true and an empty list gives
        // false. The four checks below repeat this scan with other type strings.
        JsonArray eligibleFlirtRestrictionList = this.jsonObject.getJSONObject("user_status")
                                                                .getJSONObject("prerequisites")
                                                                .getJSONArray("eligible_flirt_restriction");
        for (JsonObject eligibleFlirtRestriction : eligibleFlirtRestrictionList) {
            if (eligibleFlirtRestriction.getString("type").equalsIgnoreCase("profile")) {
                return true;
            }
        }

        return false;
    }

    public boolean isBasicInfoRequired() {
        JsonArray eligibleFlirtRestrictionList = this.jsonObject.getJSONObject("user_status")
                                                                .getJSONObject("prerequisites")
                                                                .getJSONArray("eligible_flirt_restriction");
        for (JsonObject eligibleFlirtRestriction : eligibleFlirtRestrictionList) {
            if (eligibleFlirtRestriction.getString("type").equalsIgnoreCase("requires_info")) {
                return true;
            }
        }

        return false;
    }

    public boolean isValidationRequired() {
        JsonArray eligibleFlirtRestrictionList = this.jsonObject.getJSONObject("user_status")
                                                                .getJSONObject("prerequisites")
                                                                .getJSONArray("eligible_flirt_restriction");
        for (JsonObject eligibleFlirtRestriction : eligibleFlirtRestrictionList) {
            if (eligibleFlirtRestriction.getString("type").equalsIgnoreCase("not_validated")) {
                return true;
            }
        }

        return false;
    }

    public boolean isPhotoRequired() {
        JsonArray eligibleFlirtRestrictionList = this.jsonObject.getJSONObject("user_status")
                                                                .getJSONObject("prerequisites")
                                                                .getJSONArray("eligible_flirt_restriction");
        for (JsonObject eligibleFlirtRestriction : eligibleFlirtRestrictionList) {
            if (eligibleFlirtRestriction.getString("type").equalsIgnoreCase("requires_photo")) {
                return true;
            }
        }

        return false;
    }
    
    public boolean isWWWLoginRequired() {
        JsonArray eligibleFlirtRestrictionList = this.jsonObject.getJSONObject("user_status")
                                                                .getJSONObject("prerequisites")
                                                                .getJSONArray("eligible_flirt_restriction");
        for (JsonObject eligibleFlirtRestriction : eligibleFlirtRestrictionList) {
            if (eligibleFlirtRestriction.getString("type").equalsIgnoreCase("requires_www")) {
                return true;
            }
        }

        return false;
    }

    public boolean hasEligibleFlirtRestriction() {
        // True when any of the basic-info, validation, www-login or photo restrictions is present;
        // each of those calls rescans the restriction list.
        return this.isBasicInfoRequired() || this.isValidationRequired() || this.isWWWLoginRequired() || this.isPhotoRequired();
    }

    public Boolean hasPromoteYourselfMegaFlirt() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("promote_mf");
    }

    public Boolean hasPromoteYourselfBoost() {
        return this.jsonObject.getJSONObject("user_status").getBoolean("promote_bst");
    }

    public Boolean canImportFacebookPhotos() {
        return this.jsonObject.getJSONObject("user_status").getJSONObject("fb_photo_import").getBoolean("can_import");
    }

    public Boolean getHasPendingFBPhotoImport() {
        return this.jsonObject.getJSONObject("user_status").getJSONObject("fb_photo_import").getBoolean("is_pending");
    }

    /**
     * Null while no import has ended, or for an outcome PhotoImportOutcome does not name.
     */
    public PhotoImportOutcome getFBPhotoImportOutcome() {
        String outcome = this.jsonObject.getJSONObject("user_status").getJSONObject("fb_photo_import").getString("outcome");
        // Matches the outcome string against enum constant names ignoring case, so a lower-case
        // value still finds its mixed-case constant.
        for (PhotoImportOutcome value : PhotoImportOutcome.values()) {
            if (value.name().equalsIgnoreCase(outcome)) {
                return value;
            }
        }
        return null;
    }

    public boolean hasPermissionsData() {
        // Only tests that the "permissions" key exists; its contents are not examined.
        return this.jsonObject.getJSONObject("user_status").has("permissions");
    }

    public boolean hasAdPermission() {
        JsonObject permissions = this.jsonObject.getJSONObject("user_status").getJSONObject("permissions");
        // A missing "ad" key counts as permitted; for permissions {"marketing": false} this
        // returns true while hasMarketingPermission returns false.
        return permissions.has("ad") ? permissions.getBoolean("ad") : true;
    }

    public boolean hasMarketingPermission() {
        JsonObject permissions = this.jsonObject.getJSONObject("user_status").getJSONObject("permissions");
        // Same default as hasAdPermission: an absent "marketing" key means true.
        return permissions.has("marketing") ? permissions.getBoolean("marketing") : true;
    }
}
