/*
 * Gson model of one affinity category, carrying its id, name, offset, count and has_more flag
 * alongside the nested affinity lists.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class AffinityItem(
    @SerializedName("offset") val offset: Int,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("category") val category: String,
    @SerializedName("has_more") val hasMore: Boolean,
    @SerializedName("count") val count: Int,
    @SerializedName("affinity_list") val affinityLists: List<AffinityList>
)
