/*
 * Gson model pairing a serialized "name" string with a "cdata" string, either possibly null.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field(
        @Expose
        @SerializedName("name")
        val name: String?,
        @Expose
        @SerializedName("cdata")
        val cdata: String?
)
