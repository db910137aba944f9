/*
 * Gson model for a paginated mutuals response.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName
import java.util.Collections

data class UserMutualsResponse(

    @SerializedName("user_mutual_list")
    val userMutualsList: UserMutualsList?,

) : PaginatedResponse<UserMutual>() {

    /**
     * Unwraps both nesting levels and falls back to an empty list, so callers get a non-null list
     * even when user_mutual_list or list_item is missing.
     */
    override fun getData(): List<UserMutual> = userMutualsList?.mutuals ?: Collections.emptyList()
}
