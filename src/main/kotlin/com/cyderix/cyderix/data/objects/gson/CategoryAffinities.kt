/*
 * Holds category affinities as Gson reads them: a user guid, a pid, the more and total counts, and
 * a list of CategoryList entries.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class CategoryAffinities(
    @SerializedName("user_guid") val userGuid: String,
    @SerializedName("more_count") val moreCount: Int,
    @SerializedName("total_affinities") val totalAffinities: Int,
    @SerializedName("pid") val pid: String,
    @SerializedName("category_list") val categoryList: List<CategoryList>
)
