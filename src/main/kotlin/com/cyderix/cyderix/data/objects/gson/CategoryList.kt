/*
 * Gson model holding the AffinityItem entries read from the list_item JSON key.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class CategoryList(
    @SerializedName("list_item")
    val affinityItemList: List<AffinityItem>
)
