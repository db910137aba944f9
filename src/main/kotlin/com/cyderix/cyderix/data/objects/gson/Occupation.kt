package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Occupation
 * Attributes:
 * value: users occupation id
 * cdata: users occupation value
 */

data class Occupation(
    @Expose
    @SerializedName("value")
    val value: Int?,

    @Expose
    @SerializedName("cdata")
    val cdata: String?
)
