/*
 * Gson model of a state with nullable abbrev and cdata text; the annotations sit on the backing
 * fields, where Gson reads them.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class State(
        @field:Expose
        @field:SerializedName("abbrev")
        val abbrev: String?,
        @field:Expose
        @field:SerializedName("cdata")
        val cdata: String?
)
