/*
 * One gift image: its size label, plus its URL read from "src".
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class GiftImage(@SerializedName("size") val size: String, @SerializedName("src") val url: String)
