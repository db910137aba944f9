/*
 * References a gift by its integer id, read from "id".
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class GiftRef(@SerializedName("id") val giftId: Int)
