/*
 * Holds the page title, terms and button elements; Gson ignores Kotlin nullability, so missing
 * keys still yield null.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class DisplayInfo(
    @SerializedName("page_title")
    val pageTitle: SingleNodeElementInner,
    @SerializedName("terms")
    val terms: SingleNodeElement,
    @SerializedName("button")
    val button: SingleNodeElement
)
