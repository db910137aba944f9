/*
 * Models a photo upload reply: an original id plus nested photo and gallery references, mapped
 * from snake_case JSON keys.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PhotoUploadResponse (@Expose @SerializedName("original_id") val originalId: String,
                                @Expose @SerializedName("photo_ref") val photoRef: PhotoRef,
            @Expose @SerializedName("gallery_ref") val galleryRef: GalleryRef)
