/*
 * Gson wrapper unwrapping QuickHelloOption_set into its option list.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class QuickHelloOptionsResponse(
    @SerializedName("QuickHelloOption_set") private val optionSet: QuickHelloOptionList
) {
  /**
   * A missing list yields empty, never null.
   */
  val options: List<QuickHello>
    get() = optionSet.options ?: emptyList()
}
