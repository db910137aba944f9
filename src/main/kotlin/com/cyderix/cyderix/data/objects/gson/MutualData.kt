/*
 * Gson model for mutual data; source and created lack SerializedName, so Gson matches their JSON
 * keys by field name.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class MutualData(
  @SerializedName("has_viewed")
  val hasViewed: Boolean,
  @SerializedName("personals_user_ref")
  val userData: UserData?,
  val source: String?,
  val created: Long
)
