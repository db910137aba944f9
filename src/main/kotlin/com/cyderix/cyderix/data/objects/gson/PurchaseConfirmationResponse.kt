/*
 * Outer wrapper whose only field reads the nested purchase_confirmation JSON object.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PurchaseConfirmationResponse(
        @SerializedName("purchase_confirmation") val purchaseConfirmation: PurchaseConfirmation)
