/*
 * Holds conversation flags, message counts and greeting types read by Gson from snake_case JSON
 * keys, all nullable so absent keys arrive as null. The outbound greeting is stored as a raw
 * string and read or written as an InteractionType through a converting property.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.data.levels.InteractionType

data class ConvoInfo(
    @Expose
    @SerializedName("has_convo")
    val hasConvo: Boolean?,
    @Expose
    @SerializedName("did_initiate")
    val didInitiate: Boolean?,
    @Expose
    @SerializedName("sent_count")
    val sentCount: Int?,
    @Expose
    @SerializedName("rcvd_count")
    val receivedCount: Int?,
    @Expose
    @SerializedName("unread_msg_count")
    val unreadMsgCount: Int?,
    @Expose
    @SerializedName("is_deleted")
    val isDeleted: Boolean?,
    @Expose
    @SerializedName("can_message")
    val canMessage: Boolean?,
    @Expose
    @SerializedName("can_message_canned")
    val canMessageCanned: Boolean?,
    @Expose
    @SerializedName("can_message_text")
    val canMessageText: Boolean?,
    @Expose
    @SerializedName("is_locked")
    val isLocked: Boolean?,
    @Expose
    @SerializedName("unlock_request_status")
    val unlockRequestStatus: String?,
    @Expose
    @SerializedName("has_premium_messaging_upsell")
    val hasPremiumMessagingUpsell: Boolean?,
    @Expose
    @SerializedName("can_message_premium_member")
    private val canMessagePremiumMember: Boolean?,
    @Expose
    @SerializedName("total_count")
    val totalMsgCount: Int?,
    @SerializedName("outbound_greeting_msg_type")
    private var outboundGreetingType: String?,
    @Expose
    @SerializedName("inbound_greeting_msg_type")
    val inboundGreetingType: String?
) {
    /**
     * Has no backing field: each read converts the stored string with InteractionType.enumOf, and
     * each write stores stringValue(), so assigning null clears it.
     */
    var outboundGreeting: InteractionType?
        get() = InteractionType.enumOf(outboundGreetingType)
        set(greetingType) {
            outboundGreetingType = greetingType?.stringValue()
        }

    /**
     * Passes can_message_canned through unchanged, so null stays null, unlike
     * getCanMessagePremiumMember, which turns null into false.
     */
    fun canSendCannedMessage(): Boolean? = canMessageCanned

    // A missing value is treated as false
    fun getCanMessagePremiumMember(): Boolean? = canMessagePremiumMember ?: false
}
