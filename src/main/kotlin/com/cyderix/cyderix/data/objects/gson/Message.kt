/*
 * Gson model holding one nullable text field read from the JSON key cdata.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Message (
    @Expose
    @SerializedName("cdata")
    val cdata: String?
)
