package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Location
 * Attributes:
 * city: User's city
 * country: User's country
 * state: User's state
 * postal_code: User's postal code
 */

data class Location (
    @Expose
    @SerializedName("city")
    val city: City?,

    @Expose
    @SerializedName("country")
    val country: Country?,

    @Expose
    @SerializedName("state")
    val state: State?,

    @Expose
    @SerializedName("postal_code")
    val postalCode: PostalCode?
)
