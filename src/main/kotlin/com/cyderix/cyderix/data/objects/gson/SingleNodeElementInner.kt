/*
 * Gson model of one node part: the JSON value key maps to decimalValue, and cdata maps to cData.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class SingleNodeElementInner(
        @SerializedName("value")
        val decimalValue: Double?,
        @SerializedName("cdata")
        val cData: String
)
