package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class Gallery(@SerializedName("photo_ref_set") val photoRefSet: PhotoRefSet, @SerializedName("guid") val guid: String) {
    /**
     * Returns an empty set when the photo ref list is null; duplicate ids collapse into one entry.
     */
    fun getPhotoSetIdList(): Set<String> =
        photoRefSet.photoRefList?.map { it.id }?.toSet() ?: LinkedHashSet()
}
