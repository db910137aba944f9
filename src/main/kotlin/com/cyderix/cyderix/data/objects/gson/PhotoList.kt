/*
 * Gson model wrapping a list of photo entries that each carry a sort key.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PhotoList(
  @SerializedName("list_item") val listItem: List<PhotoSetWrapper>?
) {

  /**
   * Null when the list is absent, and equal sort keys keep their input order.
   */
  val sortedPhotos
    get() = listItem?.sortedBy { it.sortKey }?.map { it.photoSet }
}
