package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
{
    "mobile": true,
    "android": true,
    "facebook": true,
    "twitter": true,
    "google": true
}
* */
data class Mappings(
    @Expose
    @SerializedName("mobile")
    val mobile: Boolean?,

    @Expose
    @SerializedName("android")
    val android: Boolean?,
    @Expose
    @SerializedName("facebook")
    val facebook: Boolean?,
    @Expose
    @SerializedName("twitter")
    val twitter: Boolean?,
    @Expose
    @SerializedName("google")
    val google: Boolean?
)
