/*
 * Holds a distance as whole kilometres and miles plus an optional Message; Gson fills each
 * independently, so any may be null.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Distance(
    @Expose
    @SerializedName("km")
    val km: Int?,
    @Expose
    @SerializedName("mi")
    val mi: Int?,
    @Expose
    @SerializedName("message")
    val message: Message?
)
