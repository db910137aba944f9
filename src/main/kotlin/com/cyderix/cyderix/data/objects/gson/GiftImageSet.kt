/*
 * Lists a gift's images, read from the "image" array.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class GiftImageSet(@SerializedName("image") val images: List<GiftImage>)
