/*
 * Gson model of one chat message whose JSON keys map to typed fields, with the body held in a
 * nested Message. isTextMessage uses the type string and that body to decide whether the message
 * carries readable text.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.data.levels.InteractionType

data class ChatMessage(
    @SerializedName("id")
    val id: String,

    @SerializedName("sent_time")
    val sentTime: Long,

    @SerializedName("sender_guid")
    val senderGuid: String,

    @SerializedName("is_unread")
    val isUnread: Boolean,

    @SerializedName("type")
    val type: String,

    @SerializedName("source")
    val source: String,

    @SerializedName("has_delivery_confirmation")
    val hasDeliveryConfirmation: Boolean,

    @SerializedName("has_special_delivery")
    val hasSpecialDelivery: Boolean,

    @SerializedName("is_greet_back")
    val isGreetBack: Boolean,

    @SerializedName("content")
    val content: Message
) {
    fun isTextMessage(): Boolean {
        // True only for FLIRT or CHAT types whose content cdata is non-empty, so a CHAT message
        // with empty cdata returns false.
        return (InteractionType.FLIRT.stringValue() == type || InteractionType.CHAT.stringValue() == type) && content.cdata != ""
    }
}
