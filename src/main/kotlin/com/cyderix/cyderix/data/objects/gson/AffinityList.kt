/*
 * Gson wrapper whose "affinity" JSON array becomes the list of Affinity entries.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class AffinityList(
    @SerializedName("affinity") val affinities: List<Affinity>
)
