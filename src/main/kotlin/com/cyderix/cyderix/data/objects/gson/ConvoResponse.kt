/*
 * Wraps the UserConvo that Gson reads from the JSON key convo.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class ConvoResponse (
    @SerializedName("convo")
    val convo: UserConvo
)
