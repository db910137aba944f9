/*
 * Carries a photo's placement from JSON: float offsets and size, plus integer rotation and square
 * offset, each bound to its lowercase key.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PhotoTransform(
    @SerializedName("xoffset") val xOffset: Float,
    @SerializedName("yoffset") val yOffset: Float,
    @SerializedName("width") val width: Float,
    @SerializedName("height") val height: Float,
    @SerializedName("rotation") val rotation: Int,
    @SerializedName("square_offset") val squareOffset: Int
)
