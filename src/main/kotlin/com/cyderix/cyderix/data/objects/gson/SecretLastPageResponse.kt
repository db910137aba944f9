/*
 * Gson model wrapping a secret, with getters that read fields of its call to action.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class SecretLastPageResponse(@SerializedName("secret") val secret: Secret) {

    fun getCtaType() = secret.callToAction.ctaType

    /**
     * This getter and getUserRefId return null when their reference object is absent.
     */
    fun getGiftRefId() = secret.callToAction.giftRef?.giftId

    fun getUserRefId(): String? = secret.callToAction.personalsUserRef?.guid
}
