/*
 * Response model with a private, nullable gallery_ref_set of gallery references.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class GalleryResponse(
        @SerializedName("gallery_ref_set") private val galleryRefSet: GalleryRefSet?)
