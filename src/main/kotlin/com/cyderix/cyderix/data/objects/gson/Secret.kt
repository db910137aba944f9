/*
 * Gson model holding the call_to_action object of a secret.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class Secret(@SerializedName("call_to_action") val callToAction: CallToAction)
