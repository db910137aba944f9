package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

// NOTE THIS IS NOT A PhotoSet!
data class OptPhotoSet(@SerializedName("list_item") val photoSetList: List<PhotoSetWrapper>) {

  /**
   * Recomputed on each read: sorts wrappers by sort key, then drops the wrapper.
   */
  val unwrappedPhotoSetList
    get() = photoSetList.sortedBy { it.sortKey }.map { it.photoSet }
}
