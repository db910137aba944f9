/*
 * Gift model with id, cost and an image set. init must run after parsing to build the size-keyed
 * URL map that lookups read.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class Gift(
    @SerializedName("id") val id: Int,
    @SerializedName("cost") val cost: Int,
    @SerializedName("image_set") private val imageSet: GiftImageSet
){
    /**
     * This map is empty until init runs, so a lookup made before init fails on the non-null
     * assertion.
     */
    private var imageUrlStrings = HashMap<String, String>()

    fun init() {
        val temp = HashMap<String, String>()
        imageSet.images.forEach {
            temp[it.size] = it.url
        }
        imageUrlStrings = temp
    }

    fun getImageURLString(dimension: Int) : String {
        // Picks the first size tier at or above the dimension: 100 gives "128x128", 64 gives
        // "64x64", and 300 gives "256x256".
        val sizeKey = when {
            dimension > 128 -> "256x256"
            dimension > 64 -> "128x128"
            dimension > 32 -> "64x64"
            else -> "32x32"
        }
        return imageUrlStrings[sizeKey]!!
    }
}
