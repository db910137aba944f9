/*
 * Gson model of one profile page entry: its offset and its page name.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.data.events.ItemType

data class UserProfilePage(

    @SerializedName("offset")
    @Expose
    val offset: Int?,

    @SerializedName("page")
    @Expose
    val title: String?,

) {

    /**
     * Maps the page name through ItemType.enumOf and returns ItemType?, so callers must handle a
     * null result.
     */
    fun getProfilePageType(): ItemType? = ItemType.enumOf(title)
}
