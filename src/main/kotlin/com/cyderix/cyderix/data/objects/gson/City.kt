/*
 * Gson model carrying a single nullable cdata string for a city.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class City(

    @Expose
    @SerializedName("cdata")
    val cdata: String?
)
