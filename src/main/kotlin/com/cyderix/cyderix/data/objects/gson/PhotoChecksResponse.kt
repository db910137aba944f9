/*
 * Gson model holding the recommendation and restriction condition lists, either of which may be
 * absent.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PhotoChecksResponse(
  @SerializedName("recommendation_set") val recommendationSet: ConditionList?,
  @SerializedName("restriction_set") val restrictionSet: ConditionList?
)
