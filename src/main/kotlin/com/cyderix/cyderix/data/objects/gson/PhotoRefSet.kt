/*
 * Gson model holding a list of photo references, which may be absent.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PhotoRefSet(@SerializedName("photo_ref") val photoRefList: List<PhotoRef>?)
