package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

/** A GSON object used to hold a list of quick hello options when parsing */
data class QuickHelloOptionList(
    @SerializedName("QuickHelloOption") val options: List<QuickHello>?
)
