/*
 * Gson maps cta_type to ctaType, gift_ref to giftRef and the key personals_user_pref to
 * personalsUserRef; only the two references are nullable.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.data.objects.pojos.api.PersonalsUserRef

data class CallToAction(
    @SerializedName("cta_type") val ctaType: String,
    @SerializedName("gift_ref") val giftRef: GiftRef?,
    @SerializedName("personals_user_pref") val personalsUserRef: PersonalsUserRef?,
)
