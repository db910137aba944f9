/*
 * Holds one user profile parsed by Gson from JSON and flattens its nested, nullable parts into
 * simple getters, which fall back to null or false, or hand the raw value to an enum's enumOf,
 * when a piece is missing. The @Transient fields (full-user flag, relationship, profile pages and
 * a cache of extended-info fields) are skipped by the parser and only set in code.
 * setOutboundGreeting and merge change this same instance in place and then post it through
 * ActionDispatcher in a UserHolder, so listeners get the instance with its new state. merge copies
 * a newer fetch into this object but keeps the relationship and pages it already holds when the
 * newer copy lacks them.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.user.BodyType
import com.cyderix.cyderix.data.enums.user.HasChildren
import com.cyderix.cyderix.data.enums.user.ConnectionStatus
import com.cyderix.cyderix.data.enums.user.Education
import com.cyderix.cyderix.data.enums.user.Ethnicity
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.levels.InteractionType
import com.cyderix.cyderix.data.enums.user.MaritalStatus
import com.cyderix.cyderix.data.events.Occupation
import com.cyderix.cyderix.data.enums.user.OnlineStatus
import com.cyderix.cyderix.data.enums.user.Religion
import com.cyderix.cyderix.data.enums.user.SmokingPreference
import com.cyderix.cyderix.data.managers.ActionDispatcher
import com.cyderix.cyderix.events.UserHolder

data class User(
        @SerializedName("guid") @Expose val guid: String?,
        @SerializedName("basic_info") @Expose var basicInfo: BasicInfo?,
        @SerializedName("has_detailed_story") @Expose var hasDetailedStory: Boolean,
        @SerializedName("extended_info") @Expose var extendedInfo: ExtendedInfo?) {

    companion object {
        /**
         * Compared ignoring case, so a military-verified value of "VERIFIED" or "Verified" also
         * matches.
         */
        const val MILITARY_VERIFIED = "verified"
    }

    /**
     * Not read from JSON; it is only ever set programmatically.
     */
    @Transient
    private var fullUser = false

    /*
     * Transient fields
     **/

    @Transient var userRelationship: UserRelationship? = null
    @Transient var userProfilePages: List<UserProfilePage>? = null

    /**
     * Cache of the ExtendedInfo fields, keyed by field name.
     */
    @Transient private var extendedInfoFields: HashMap<String, String>? = null

    fun setFullUser(isFullUser: Boolean) {
        fullUser = isFullUser
    }

    /**
     * A user flagged full whose basicInfo is null still reads as not full.
     */
    fun isFullUser(): Boolean {
        return fullUser && basicInfo != null
    }

    fun getDisplayName(): String? {
        return basicInfo?.name?.cdata
    }

    fun getGender(): Gender {
        return Gender.enumOf(basicInfo?.sex)
    }

    fun getAge(): Int? {
        return basicInfo?.age
    }

    fun getCity(): String? {
        return basicInfo?.location?.city?.cdata
    }

    fun getLocation(): Location? {
        return basicInfo?.location
    }

    fun getOnlineStatus(): OnlineStatus {
        return OnlineStatus.enumOf(basicInfo?.onlineStatus)
    }

    fun isPrimaryPhotoVerified(): Boolean {
        return basicInfo?.photos?.photoSet?.isVerified ?: false
    }

    /*
     * Getters for BasicInfo fields
     */

    fun isMilitaryVerified(): Boolean {
        // The user's own value counts only when the session's config enables military
        // verification; with no session or no config this is false.
        val config = CyderixApplication.getApplication().getUserSession()?.getUserConfig()
        val isMilitaryVerificationEnabled = config?.isMilitaryVerificationEnabled() ?: false
        return (
            isMilitaryVerificationEnabled && basicInfo?.militaryVerified.equals(MILITARY_VERIFIED, ignoreCase = true)
        )
    }

    fun getGenderPreference(): Gender {
        return Gender.enumOf(basicInfo?.interestedIn)
    }

    fun getHeight(): Int? {
        return basicInfo?.height?.cm
    }

    fun getEthnicity(): Ethnicity? {
        return Ethnicity.enumOf(basicInfo?.ethnicity?.value)
    }

    fun getBodyType(): BodyType? {
        return BodyType.enumOf(basicInfo?.bodyType?.value)
    }

    fun getEducation(): Education? {
        return Education.enumOf(basicInfo?.education?.value)
    }

    fun getOccupation(): Occupation {
        return Occupation.enumOf(basicInfo?.occupation?.value)
    }

    fun getSmokingPreference(): SmokingPreference? {
        return SmokingPreference.enumOf(basicInfo?.smoking?.value)
    }

    fun getHasChildren(): HasChildren? {
        return HasChildren.enumOf((basicInfo?.children?.value))
    }

    fun getMaritalStatus(): MaritalStatus? {
        return MaritalStatus.enumOf((basicInfo?.relationship?.value))
    }

    fun getReligion(): Religion? {
        return Religion.enumOf(basicInfo?.religion?.value)
    }

    /*
     * Getters for ExtendedInfo fields
     */

    fun getStory(): String? {
        return getExtendedInfoField("story")
    }

    fun getPerfectMatch(): String? {
        return getExtendedInfoField("perfect_match")
    }

    fun getIdealDate(): String? {
        return getExtendedInfoField("ideal_date")
    }

    /** @return The public ID of this user's primary photo. */
    fun getPrimaryPhotoId(): String? {
        return basicInfo?.photos?.photoSet?.publicId
    }

    fun getPhotoCount(): Int? {
        return basicInfo?.photos?.count
    }

    /*
     * Getters for Mapping fields
     */

    fun hasMobileMapping(): Boolean {
        return basicInfo?.mappings?.mobile ?: false
    }
    fun hasFacebookMapping(): Boolean {
        return basicInfo?.mappings?.facebook ?: false
    }
    fun hasTwitterMapping(): Boolean {
        return basicInfo?.mappings?.twitter ?: false
    }
    fun hasGoogleMapping(): Boolean {
        return basicInfo?.mappings?.google ?: false
    }

    fun hasMapping(): Boolean {
        // Military verification counts as a mapping here; the checks stop at the first true, so
        // the session config is read before any social mapping.
        return ((isMilitaryVerified()
                || hasFacebookMapping()
                || hasTwitterMapping()
                || hasGoogleMapping()
                || hasMobileMapping()))
    }

    /**
     * Retrieves a field in the ExtendedInfo.
     *
     * @param key The name of the field we're requesting (e.g., "story")
     */
    private fun getExtendedInfoField(key: String): String? {
        // With no fields list at all the result is an empty string, while a list lacking the key
        // gives null, so callers see two different kinds of missing.
        if (extendedInfo?.fields == null) {
            return ""
        }

        // The cache is built once and reused; entries with a null key or value are dropped, and
        // assigning extendedInfo directly won't refresh it, only merge resets it.
        if (extendedInfoFields == null) {
            extendedInfoFields = HashMap()
            // Inside this lambda key is the entry's key, shadowing the parameter, which is used
            // again only in the final lookup.
            extendedInfo?.fields?.forEach { (key, value) ->
                if (key != null && value != null) {
                    extendedInfoFields?.put(key, value)
                }
            }
        }

        return extendedInfoFields?.get(key)
    }

    fun setOutboundGreeting(greeting: InteractionType?) {
        userRelationship?.let {
            // A null greeting resets the connection to NONE.
            if (greeting == null) {
                it.setConnectionStatus(ConnectionStatus.NONE)
            } else {
                // A greeting that answers one already received completes the connection without
                // storing the greeting; otherwise the status becomes SENT and the greeting is
                // kept.
                if (it.getConnectionStatus() == ConnectionStatus.RECEIVED) {
                    it.setConnectionStatus(ConnectionStatus.CONNECTED)
                } else {
                    it.setConnectionStatus(ConnectionStatus.SENT)
                    it.setOutboundGreeting(greeting)
                }
            }
        }

        // Posted even when userRelationship is null and nothing changed.
        notifyUserModified()
    }

    fun merge(newUser: User): User {
        basicInfo = newUser.basicInfo
        extendedInfo = newUser.extendedInfo
        // Uses the newer user's computed fullness, which already requires basicInfo to be present.
        fullUser = newUser.isFullUser()

        // The relationship and pages are replaced only when the newer user carries them, so a
        // lighter fetch keeps the ones already held.
        newUser.userRelationship?.run {
            this@User.userRelationship = this
        }
        newUser.userProfilePages?.run {
            this@User.userProfilePages = this
        }
        // The field cache is taken from a full user; otherwise it is cleared so that it is
        // rebuilt from the new extendedInfo.
        if (newUser.isFullUser()) {
            this@User.extendedInfoFields = newUser.extendedInfoFields
        } else {
            // Dropping the cache makes the next extended-info getter rebuild it from the
            // just-copied extendedInfo.
            this@User.extendedInfoFields = null
        }

        notifyUserModified()

        // Returns this same instance, the one just posted, not newUser.
        return this
    }

    /**
     * Posts this user, in the holder the open profiles and cards hear, so they learn it changed.
     */
    private fun notifyUserModified() {
        ActionDispatcher.getInstance().post(UserHolder(this))
    }
}
