/*
 * Gson model of a node with title, value and description parts, each holding a number and cdata
 * text.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class SingleNodeElement(
        @SerializedName("title")
        val title: SingleNodeElementInner?,

        @SerializedName("value")
        val value: SingleNodeElementInner,

        @SerializedName("description")
        val description: SingleNodeElementInner
) {
    /**
     * Both shortcuts read the value part directly, so they rely on the value key being present.
     */
    val valueText: String get() = value.cData
    /**
     * Null when the value part has no number.
     */
    val decimalValue: Double? get() = value.decimalValue
}
