/*
 * Gson maps carousel settings from snake_case JSON keys onto these fields.
 */
package com.cyderix.cyderix.data.objects.pojos.api

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so missing keys leave zero or false.
 */
data class CarouselSetting(
    @SerializedName("super_likes_available")
    val superLikesAvailable: Int = 0,
    @SerializedName("can_super_like")
    val isCanSuperLike: Boolean = false,
    @SerializedName("can_rewind")
    val isCanRewind: Boolean = false,
    @SerializedName("super_likes_reset_timestamp")
    val superLikesResetTimeStamp: Int = 0,
)
