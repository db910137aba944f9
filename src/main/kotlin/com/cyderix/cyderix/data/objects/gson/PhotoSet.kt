/*
 * Gson model of one photo's metadata that builds a sized image URL from its base URL, an id and a
 * size suffix picked by ImageUtils.findClosestSize.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.ui.util.ImageUtils

data class PhotoSet(
  @SerializedName("is_default") @Expose val isDefault: Boolean?,
  @SerializedName("public_id") @Expose var publicId: String?,
  @SerializedName("original_id") @Expose val originalId: String?,
  @SerializedName("is_primary") @Expose val isPrimary: Boolean?,
  @SerializedName("is_provider") @Expose val isProvider: Boolean?,
  @SerializedName("is_verified") @Expose val isVerified: Boolean?,
  @SerializedName("is_moderated") @Expose val isModerated: Boolean,
  @SerializedName("zoomX") @Expose private val zoomX: Int?,
  @SerializedName("zoomY") @Expose private val zoomY: Int?,
  @SerializedName("width") @Expose val width: Int,
  @SerializedName("height") @Expose val height: Int,
  @SerializedName("type") @Expose val type: String,
  @SerializedName("url_base") @Expose val urlBase: String,
  @SerializedName("current_transforms") @Expose val currentTransforms: PhotoTransform?
) {

  /**
   * The original flag picks originalId over publicId, and the requested dimensions only steer the
   * size choice.
   */
  fun getPhotoUrl(requestWidth: Int, requestHeight: Int, original: Boolean): String {

    val minRequestedDimension = Math.min(requestWidth, requestHeight)
    val wantSquare = requestWidth == requestHeight
    // Square requests compare against the photo's short side and others against its long side, so
    // an 800x600 photo gives 600 for 200x200 but 800 for 300x100.
    val dimension = if (wantSquare) Math.min(width, height) else Math.max(width, height)

    // The smaller of that side and the requested minimum is passed on, so 600 against 200 asks for
    // 200.
    val closestPhotoSize = ImageUtils.findClosestSize(
      if (dimension > minRequestedDimension) minRequestedDimension else dimension,
      wantSquare)

    // No separator is added between urlBase and the id.
    return "%s%s/%s".format(urlBase, if (original) originalId else publicId, closestPhotoSize.urlSuffix)
  }
}
