/*
 * Describes one photo quality rule received as JSON and tests it against a decoded bitmap and its
 * EXIF data. friendlyAttribute turns the API attribute name into a tag name, and that name decides
 * whether the value comes from the bitmap's dimensions or from an EXIF tag. isValueValid then
 * compares the value with the equal, min and max bounds. check returns an empty Optional on a
 * pass; on a failure it hands the outcome to a nested ConditionList if there is one, and otherwise
 * returns this rule.
 */
package com.cyderix.cyderix.data.objects.gson

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.R
import com.cyderix.cyderix.util.ImprintHelper
import com.cyderix.cyderix.util.Optional

data class Condition @JvmOverloads constructor(

    @SerializedName("attribute_name")
    val attribute: String,

    @SerializedName("min_value")
    val minValue: Float?,

    @SerializedName("max_value")
    val maxValue: Float?,

    @SerializedName("equal_value")
    val equalValue: Float?,

    @SerializedName(value = "is_range", alternate = ["fail_in_range"])
    val failInRange: Boolean = false,

    @SerializedName("additional_checks_set")
    val additionalChecks: ConditionList? = null
) {
    /**
     * Maps API names to ExifInterface tag names, and both height and length become ImageLength. An
     * unknown attribute gives null, so both readers return null and the rule always passes.
     */
    val friendlyAttribute: String?
        get() = when (attribute) {
            "exif:ExposureTime" -> "ExposureTime"
            "exif:ISOSpeedRatings" -> "PhotographicSensitivity"
            "exif:XResolution" -> "XResolution"
            "exif:YResolution" -> "YResolution"
            "height", "length" -> "ImageLength"
            "width" -> "ImageWidth"
            else -> null
        }

    /**
     * Width and length rules report a resolution error, while every other attribute, unknown ones
     * included, reports blur.
     */
    fun getErrorMessageId(): Int {
        val friendlyAttribute = this.friendlyAttribute
        return if (!(friendlyAttribute == "ImageWidth" || friendlyAttribute == "ImageLength")) {
            R.string.photo_check_error_blurry
        } else {
            R.string.photo_check_error_resolution
        }
    }

    fun getWarningMessageId(): Int {
        return R.string.photo_check_warning_blurry
    }

    /**
     * A null bitmap or null EXIF source counts as passing for that source. When either fails,
     * additionalChecks' result is returned as is, so those nested checks all passing turns the
     * failure into a pass.
     */
    fun check(bitmap: Bitmap?, action: ExifInterface?): Optional<Condition?> {
        val isBitmapValid = bitmap == null || isValueValid(getBitmapAttribute(bitmap))
        val isExifValid = action == null || isValueValid(getExifAttribute(action))
        return if (isBitmapValid && isExifValid) {
            Optional()
        } else if (additionalChecks != null) {
            additionalChecks!!.check(bitmap, action)
        } else {
            Optional(this)
        }
    }

    /**
     * A null value always passes, and a set equalValue takes precedence and ignores failInRange.
     * Otherwise bounds are inclusive: with min 100 and max 200, 150 passes and 250 fails, and with
     * failInRange set, 150 fails while 250 passes.
     */
    private fun isValueValid(f: Float?): Boolean {
        var valid = true
        if (f != null) {
            if (equalValue != null) {
                valid = equalValue == f
            } else {
                if (minValue == null || minValue <= f) {
                    if (maxValue != null && !(maxValue >= f)) {
                        valid = false
                    }
                } else {
                    valid = false
                }
                // With failInRange set, a value inside the range counts as a failure
                valid = valid xor failInRange
            }
        }
        return valid
    }

    /**
     * Only dimension attributes are read from the bitmap, so EXIF-only tags yield null here and
     * pass.
     */
    private fun getBitmapAttribute(bitmap: Bitmap, str: String? = friendlyAttribute): Float? {
        return when (str) {
            "ImageLength" -> bitmap.height.toFloat()
            "ImageWidth" -> bitmap.width.toFloat()
            else -> null
        }
    }

    /**
     * Dimensions are skipped here because the bitmap supplies them. Resolution tags are fractions
     * parsed by ImprintHelper.parseFraction, and other tags go through toFloat, which throws
     * NumberFormatException on non-numeric text.
     */
    private fun getExifAttribute(action: ExifInterface, str: String? = friendlyAttribute): Float? {
        if (str == null) return null
        return when (str) {
            "ImageLength", "ImageWidth" -> null
            "XResolution", "YResolution" -> {
                val attribute = action.getAttribute(str)
                if (attribute == null) null else ImprintHelper.parseFraction(attribute)
            }
            else -> {
                val attribute = action.getAttribute(str)
                attribute?.toFloat()
            }
        }
    }

    /**
     * Raw attribute names as the API sends them, matching the keys friendlyAttribute recognises.
     */
    companion object {
        const val API_EXPOSURE = "exif:ExposureTime"
        const val API_HEIGHT = "height"
        const val API_ISO = "exif:ISOSpeedRatings"
        const val API_LENGTH = "length"
        const val API_WIDTH = "width"
        const val API_X_RES = "exif:XResolution"
        const val API_Y_RES = "exif:YResolution"
    }
}
