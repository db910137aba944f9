/*
 * Holds an interest parsed by Gson; parentCategory has no JSON name and is a var, so it may be set
 * after parsing.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.data.events.InterestCategory

data class Interest(
  @SerializedName("id")
  val id: Int,
  @SerializedName("name")
  val name: String,
  @SerializedName("category")
  val category: String,
  @SerializedName("subcategory")
  val subcategory: String,
  @SerializedName("image_url")
  val url: String,
  @SerializedName("has_image")
  val hasImage: Boolean,
  @SerializedName("display_name")
  val displayName: DisplayName,
  var parentCategory: String
) {
  /**
   * The result follows parentCategory's value at call time, converted by InterestCategory.enumOf.
   */
  fun getInterestCategory(): InterestCategory {
    return InterestCategory.enumOf(parentCategory)
  }
}
