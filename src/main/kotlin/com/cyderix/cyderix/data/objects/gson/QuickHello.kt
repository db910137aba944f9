/*
 * Gson model for one quick hello option; JSON keys object and quick_hello_option map to
 * differently named properties, while position stays mutable.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class QuickHello(
    @SerializedName("id") val id: Long,
    @SerializedName("category") val category: Int,
    @SerializedName("subcategory") val subcategory: Int,
    @SerializedName("object") val variableDataObject: String,
    @SerializedName("quick_hello_option") val quickHelloText: String,
    @SerializedName("type") val type: String,
    var position: Int
)
