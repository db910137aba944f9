/*
 * Gson paging metadata for a partial result set; only totalCount and hasMore are readable from
 * outside.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class ResponseSubsetInfo(
    @SerializedName("total_count") val totalCount: Int,
    @SerializedName("count") private val count: Int,
    @SerializedName("start_index") private val startIndex: Long,
    @SerializedName("end_index") private val endIndex: Long,
    @SerializedName("has_more") private val hasMore: Boolean = false,
    private val range: Int = 0,
    private val pivot: String? = null
) {
  /**
   * Reports has_more; false when built in Kotlin without that argument.
   */
  fun hasMore() = hasMore
}
