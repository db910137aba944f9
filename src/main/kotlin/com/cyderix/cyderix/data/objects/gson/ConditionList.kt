/*
 * Groups Condition rules parsed from any of three JSON keys and reports the first one that fails.
 */
package com.cyderix.cyderix.data.objects.gson

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.util.Optional

data class ConditionList(
    @SerializedName(value = "recommendation", alternate = ["restriction", "additional_checks"])
    val items: List<Condition>
) {
    /**
     * Stops at the first failing item and returns that item itself rather than any nested
     * condition it reported. An empty list always passes.
     */
    fun check(bitmap: Bitmap?, action: ExifInterface?): Optional<Condition?> {
        for (condition in items) {
            if (condition.check(bitmap, action).isPresent()) {
                return Optional(condition)
            }
        }
        return Optional()
    }
}
