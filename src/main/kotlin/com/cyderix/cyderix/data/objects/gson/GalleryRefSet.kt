/*
 * Wraps the private "gallery_ref" list of gallery references, possibly null.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class GalleryRefSet(@SerializedName("gallery_ref") private val galleryRefList: List<GalleryRef>?)
