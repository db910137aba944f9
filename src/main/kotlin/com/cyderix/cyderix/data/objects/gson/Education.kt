/*
 * Gson model of an education entry: a numeric value with its cdata string, either possibly null.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Education(
    @Expose
    @SerializedName("value")
    val value: Int?,
    @Expose
    @SerializedName("cdata")
    val cdata: String?
)
