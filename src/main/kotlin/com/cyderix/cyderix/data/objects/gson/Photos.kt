/*
 * Pairs a count with a photo set; either may be null if absent.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Photos(
        @Expose @SerializedName("count") val count: Int?,
        @Expose @SerializedName("photo_set") val photoSet: PhotoSet?
)
