/*
 * Gson model pairing a nullable numeric value with nullable cdata text; the annotations sit on the
 * backing fields, where Gson reads them.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Sign(

        @field:Expose
        @field:SerializedName("value")
        val value: Int?,

        @field:Expose
        @field:SerializedName("cdata")
        val cdata: String?

)
