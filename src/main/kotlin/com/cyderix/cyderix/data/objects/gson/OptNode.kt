/*
 * Gson model pairing an optional gallery set with an optional photo list.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class OptNode(
  @SerializedName("gallery_set") val gallerySet: GallerySet?,
  @SerializedName("photo_list") val photoSet: OptPhotoSet?)
