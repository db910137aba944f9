/*
 * Gson model of one affinity, whose JSON "object" field holds the Interest.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class Affinity(
    @SerializedName("created") val created: Int,
    @SerializedName("is_shared") val isShared: Boolean,
    @SerializedName("object") val interest: Interest
)
