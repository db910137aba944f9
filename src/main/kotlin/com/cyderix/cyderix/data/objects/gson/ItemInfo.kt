package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

/**
 * Data class is used by Gson to store and represent retrieved data.
 */
data class ItemInfo(

    @SerializedName("type")
    val type: String,

    @SerializedName("add_on_sub_type")
    val subType: Integer,

    @SerializedName("base_amt")
    val baseAmount: SingleNodeElement?,

    @SerializedName("tax_amt")
    val taxAmount: SingleNodeElement?,

    @SerializedName("gross_amt")
    val grossAmount: SingleNodeElement
)
