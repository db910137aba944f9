/*
 * Holds the list Gson reads from the JSON key field; null when that key is absent.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExtendedInfo(
    @Expose
    @SerializedName("field")
    val fields: List<Field>?
)
