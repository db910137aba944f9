package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class Gallery(@SerializedName("photo_ref_set") val photoRefSet: PhotoRefSet?, @SerializedName("guid") val guid: String) {
    /**
     * Returns an empty set when the photo ref set or list is absent (a v4 gallery lists photo_set
     * instead); duplicate ids collapse into one entry.
     */
    fun getPhotoSetIdList(): Set<String> =
        photoRefSet?.photoRefList?.map { it.id }?.toSet() ?: LinkedHashSet()
}
