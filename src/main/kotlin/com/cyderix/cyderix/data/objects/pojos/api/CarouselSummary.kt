/*
 * Gson-parsed counts of interested and mutual users, with optional nested carousel settings.
 */
package com.cyderix.cyderix.data.objects.pojos.api

import com.google.gson.annotations.SerializedName

/**
 * A missing carousel_settings object leaves carouselSetting null; missing counts stay zero.
 */
data class CarouselSummary(
    @SerializedName("total_interested")
    val totalInterested: Int = 0,
    @SerializedName("new_interested")
    val newInterested: Int = 0,
    @SerializedName("total_mutual")
    val totalMutual: Int = 0,
    @SerializedName("new_mutual")
    val newMutual: Int = 0,
    @SerializedName("carousel_settings")
    val carouselSetting: CarouselSetting? = null
)
