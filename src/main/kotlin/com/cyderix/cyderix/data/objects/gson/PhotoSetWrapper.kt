/*
 * Gson model pairing a sort key with a photo read from photo or original_photo.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PhotoSetWrapper(
  @SerializedName("sort_key") val sortKey: Int,
  @SerializedName(value = "photo", alternate = ["original_photo"]) val photoSet: PhotoSet
)
