/*
 * Holds profile data as Gson reads it from JSON, with each property bound to its snake_case key
 * through @SerializedName. Plain flags, strings and the age sit beside nested objects, which Gson
 * builds in the same way from their own keys.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BasicInfo(
    @Expose @SerializedName("is_active") val isActive: Boolean?,
    @Expose @SerializedName("online_status") val onlineStatus: String?,
    @Expose @SerializedName("chat_status") val chatStatus: Boolean?,
    @Expose @SerializedName("has_mobile") val hasMobile: Boolean?,
    @Expose @SerializedName("sex") val sex: String?,
    @Expose @SerializedName("interested_in") val interestedIn: String?,
    @Expose @SerializedName("age") val age: Int?,
    @Expose @SerializedName("video_verified") val videoVerified: Boolean?,
    @Expose @SerializedName("photos") val photos: Photos?,
    @Expose @SerializedName("location") val location: Location?,
    @Expose @SerializedName("name") val name: Name?,
    @Expose @SerializedName("height") val height: Height?,
    @Expose @SerializedName("sign") val sign: Sign?,
    @Expose @SerializedName("religion") val religion: Religion?,
    @Expose @SerializedName("relationship") val relationship: Relationship?,
    @Expose @SerializedName("children") val children: Children?,
    @Expose @SerializedName("ethnicity") val ethnicity: Ethnicity?,
    @Expose @SerializedName("education") val education: Education?,
    @Expose @SerializedName("smoking") val smoking: Smoking?,
    @Expose @SerializedName("body_type") val bodyType: BodyType?,
    @Expose @SerializedName("mappings") val mappings: Mappings?,
    @Expose @SerializedName("occupation") val occupation: Occupation?,
    @Expose @SerializedName("military_verification_status")
    val militaryVerified: String?
)
