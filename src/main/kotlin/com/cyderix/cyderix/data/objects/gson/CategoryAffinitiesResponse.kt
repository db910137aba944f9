/*
 * Gson reads the top-level category_affinities object into a single CategoryAffinities value.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class CategoryAffinitiesResponse(
    @SerializedName("category_affinities") val categoryAffinities: CategoryAffinities
)
