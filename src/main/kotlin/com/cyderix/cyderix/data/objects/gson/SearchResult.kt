/*
 * Gson model of one search hit, pairing relationship and profile-page data with a user whose guid
 * alone defines equality.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class SearchResult(
    @SerializedName("user_relationship") val userRelationship: UserRelationship?,
    @SerializedName("user_pages") private val userProfilePages: UserProfilePages?
) {

  var offset: Int = 0
    private set

  var user: User? = null
    private set

  /**
   * Requires user to be set, since it dereferences it with !!.
   */
  val guid: String?
    get() = user!!.guid

  fun getUserProfilePages(): List<UserProfilePage>? = userProfilePages?.getUserPageList()

  override fun equals(other: Any?): Boolean {
    if (other != null && other is SearchResult) {
      val result = other
      return guid == result.guid
    }
    return false
  }

  override fun hashCode(): Int {
    val guid = guid
    // A null guid hashes to 0.
    return guid?.hashCode() ?: 0
  }
}
