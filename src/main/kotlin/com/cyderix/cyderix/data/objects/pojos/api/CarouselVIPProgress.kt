/*
 * Gson-parsed VIP progress: an interest count, its threshold and the time until reset.
 */
package com.cyderix.cyderix.data.objects.pojos.api

import com.google.gson.annotations.SerializedName

/**
 * Absent keys default to zero.
 */
data class CarouselVIPProgress(
    @SerializedName("interest_count")
    val interestCount: Int = 0,
    @SerializedName("interest_threshold")
    val interestThreshold: Int = 0,
    @SerializedName("time_till_reset")
    val timeTillReset: Int = 0
)
