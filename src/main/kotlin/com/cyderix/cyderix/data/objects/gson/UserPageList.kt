/*
 * Gson wrapper for the profile page entries stored under list_item inside page_list.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserPageList(

    @SerializedName("list_item")
    @Expose
    val userProfilePages: List<UserProfilePage>?

)
