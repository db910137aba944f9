/*
 * Holds one user's relationship with another as Gson reads it from snake_case JSON keys. Accessors
 * turn the nullable raw fields into false, zero or an empty string. Conversation details come from
 * the nested convo info. The friend status is stored as a raw string and is converted to and from
 * a connection status only through its getter and setter.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.data.enums.user.ConnectionStatus
import com.cyderix.cyderix.data.levels.InteractionType

data class UserRelationship(
    @Expose @SerializedName("from_guid") val fromGuid: String?,
    @Expose @SerializedName("with_guid") val withGuid: String?,
    @Expose @SerializedName("has_ignored") val hasIgnored: Boolean?,
    @Expose @SerializedName("has_unlocked") val hasUnlocked: Boolean?,
    @Expose @SerializedName("can_send_physical_gift") private val canSendPhysicalGift: Boolean?,
    @Expose @SerializedName("is_carousel_mutual_match") var isCarouselMutualMatch: Boolean = false,
    @Expose @SerializedName("friend_status") private var friendStatus: String?,
    @Expose @SerializedName("friend_trust_level") val friendTrustLevel: Int?,
    @Expose @SerializedName("convo_info") val convoInfo: ConvoInfo?,
    @Expose @SerializedName("distance") val distance: Distance?
) {
    fun getHasConvo(): Boolean = convoInfo?.hasConvo ?: false
    fun getConvoIsDeleted(): Boolean = convoInfo?.isDeleted ?: false
    fun getUnreadMessageCount(): Int = convoInfo?.unreadMsgCount ?: 0
    fun getTotalMessageCount(): Int = convoInfo?.totalMsgCount ?: 0

    /**
     * The stored string goes through enumOf on every call, and the result may be null.
     */
    fun getConnectionStatus(): ConnectionStatus? = ConnectionStatus.enumOf(friendStatus)

    fun setConnectionStatus(status: ConnectionStatus?) {
        // A null status clears the stored string, so later reads give whatever enumOf returns for
        // null.
        friendStatus = status?.stringValueV4()
    }
    fun getOutboundGreeting(): InteractionType? = convoInfo?.outboundGreeting
    fun setOutboundGreeting(greetingType: InteractionType?) {
        // When convoInfo is null, the greeting is dropped and getOutboundGreeting keeps returning
        // null.
        convoInfo?.outboundGreeting = greetingType
    }
    fun getUserDistance(): String = distance?.message?.cdata ?: ""
    fun canSendPhysicalGift(): Boolean = canSendPhysicalGift ?: false
    fun canMessagePremiumMember(): Boolean = convoInfo?.getCanMessagePremiumMember() ?: false
    fun canSendCannedMessage(): Boolean = convoInfo?.canSendCannedMessage() ?: false
}
