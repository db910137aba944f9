/*
 * Gson model for a message preview, nesting its text as a Message read from the content key.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class MessagePreview (
    @SerializedName("sender_guid")
    val senderGuid: String,

    @SerializedName("type")
    val type: String, // TODO enum

    @SerializedName("content")
    val content:Message
)
