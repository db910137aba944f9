/*
 * Gson reads the JSON keys value and cdata into these two nullable fields.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BodyType(
    @Expose @SerializedName("value") val value: Int?,
    @Expose @SerializedName("cdata") val cdata: String?
)
