/*
 * Gson model of a detailed user response: two nullable video-verification flags plus nested user,
 * relationship and profile-page objects, each bound to its snake_case JSON key.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a JSON key that is absent leaves that property null.
 */
data class UserDetailedResponse(

    @Expose
    @SerializedName("can_send_video_verification_request")
    val canSendVideoVerificationRequest: Boolean?,

    @Expose
    @SerializedName("requested_video_verification")
    val requestedVideoVerification: Boolean?,

    @Expose
    @SerializedName("user")
    val user: User?,

    @Expose
    @SerializedName("user_relationship")
    val userRelationship: UserRelationship?,

    @Expose
    @SerializedName("user_pages")
    val userPages: UserProfilePages?,
)
