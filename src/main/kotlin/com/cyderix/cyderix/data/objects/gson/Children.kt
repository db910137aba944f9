/*
 * Gson model pairing a nullable numeric value with nullable cdata text, both marked @Expose for
 * Gson's expose-only serialisation.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Children(

    @Expose
    @SerializedName("value")
    val value: Int?,

    @Expose
    @SerializedName("cdata")
    val cdata: String?
)
