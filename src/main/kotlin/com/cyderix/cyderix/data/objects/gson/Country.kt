/*
 * Gson model pairing a country's iso value with its cdata string; either may be null.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Country(
    @Expose
    @SerializedName("iso")
    val iso: String?,
    @Expose
    @SerializedName("cdata")
    val cdata: String?
)
