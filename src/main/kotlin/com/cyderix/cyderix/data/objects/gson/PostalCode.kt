/*
 * Holds one optional string from the cdata key, null by default.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostalCode(@Expose @SerializedName("cdata") val cdata: String? = null)
