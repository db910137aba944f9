/*
 * Gson pair of a nullable integer value and nullable cdata string describing a religion.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Religion(@SerializedName("value") @Expose val value: Int?, @SerializedName("cdata") @Expose val cdata: String?)
