/*
 * Gson height model with optional centimetres, feet, inches (JSON "in", Kotlin inch) and a cdata
 * string.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Height(
        @Expose
        @SerializedName("cm")
        val cm: Int?,
        @Expose
        @SerializedName("ft")
        val ft: Int?,
        @Expose
        @SerializedName("in")
        val inch: Int?,
        @Expose
        @SerializedName("cdata")
        val cdata: String?
)
