/*
 * Plain holder of a call-to-action type with optional gift and user references.
 */
package com.cyderix.cyderix.data.objects.gson

data class SecretLastPage(var ctaType: CallToActionType, val giftRefId: Int?, val userRefGuid: String?)
