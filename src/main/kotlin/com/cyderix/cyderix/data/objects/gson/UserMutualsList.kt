/*
 * Gson wrapper that holds the mutual entries found under the list_item key.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class UserMutualsList(

    @SerializedName("list_item")
    val mutuals: List<UserMutual>?,

)
