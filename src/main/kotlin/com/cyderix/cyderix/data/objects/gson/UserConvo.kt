/*
 * Parses one conversation with a user: the unread count, the relationship, previews of the latest
 * messages both ways and a page of messages.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class UserConvo(
        @SerializedName("unread_count") val unreadCount: Int,
        @SerializedName("user") val user: User,
        @SerializedName("user_relationship") val userRelationship: UserRelationship,
        @SerializedName("out_msg_preview") val outMessagePreview: MessagePreview,
        @SerializedName("in_msg_preview") val inMessagePreview: MessagePreview,
        @SerializedName("msg") val messageList: List<ChatMessage>
) : PaginatedResponse<ChatMessage>() {

    /**
     * The page's items are the messages parsed from msg.
     */
    override fun getData(): List<ChatMessage> = messageList
}
