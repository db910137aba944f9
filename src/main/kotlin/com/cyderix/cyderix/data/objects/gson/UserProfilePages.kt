/*
 * Gson model pairing a user guid with that user's profile pages.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserProfilePages(

    @SerializedName("user_guid")
    @Expose
    val userGuid: String? = null,

    @SerializedName("page_list")
    @Expose
    private val userPageList: UserPageList?

) {

    /**
     * Returns null when page_list or its list_item key is missing, unlike the empty-list fallback
     * in UserMutualsResponse.
     */
    fun getUserPageList(): List<UserProfilePage>? = userPageList?.userProfilePages
}
