/*
 * Gson model of one mutuals list entry that hides the nested user_mutual object behind flattened
 * read-only accessors.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class UserMutual(

    @SerializedName("sort_key")
    val sortKey: String?,

    @SerializedName("user_mutual")
    private val mutualData: MutualData?,

) {

    val userGuid: String?
        get() = mutualData?.userData?.guid

    val source: String?
        get() = mutualData?.source

    /**
     * True when the nested data is null, so an entry without user_mutual counts as not yet viewed.
     */
    val isNew: Boolean
        get() = mutualData == null || !mutualData.hasViewed
}
