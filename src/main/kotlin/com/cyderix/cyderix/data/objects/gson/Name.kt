package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Name
 * Attributes:
 * cdata: User's first name
 */

data class Name (
    @Expose
    @SerializedName("cdata")
    val cdata: String?
)
