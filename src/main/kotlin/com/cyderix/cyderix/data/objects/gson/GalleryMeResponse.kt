/*
 * Gson response holding a photo list, read from "photo_list" or "original_photo_list";
 * sortedPhotos delegates to it.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class GalleryMeResponse(
        @SerializedName(alternate = ["original_photo_list"], value = "photo_list")
        val photoList: PhotoList?
) {
    val sortedPhotos: List<PhotoSet>?
        get() = photoList?.sortedPhotos
}
