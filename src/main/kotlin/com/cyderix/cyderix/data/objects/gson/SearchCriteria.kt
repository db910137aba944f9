/*
 * Gson model of a saved search, grouping numeric and multi-select filters under their own JSON
 * keys.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class SearchCriteria(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("numerics") val numerics: Numerics,
    @SerializedName("multi_selects") val multiSelects: MultiSelects
) {
  /**
   * Numeric limits; has_photo alone is nullable.
   */
  inner class Numerics(
      @SerializedName("distance") val distance: Int,
      @SerializedName("age_min") val ageMin: Int,
      @SerializedName("age_max") val ageMax: Int,
      @SerializedName("expand_radius") val expandRadius: Int,
      @SerializedName("has_photo") val hasPhoto: Int?)

  /**
   * Declares no fields, so no multi-select values are read.
   */
  inner class MultiSelects
}
