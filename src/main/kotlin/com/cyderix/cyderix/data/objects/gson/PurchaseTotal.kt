/*
 * Splits a purchase total into SingleNodeElement amounts under snake_case JSON keys; gross,
 * non-discounted, saving and discount are declared non-null.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PurchaseTotal(
        @SerializedName("gross_amt") val grossAmount: SingleNodeElement,
        @SerializedName("non_discounted") val nonDiscounted: SingleNodeElement,
        @SerializedName("gross_saving") val grossSaving: SingleNodeElement,
        @SerializedName("discount_amt") val discountAmount: SingleNodeElement,
        @SerializedName("tax_amt") val taxAmount: SingleNodeElement?,
        @SerializedName("fee_amt") val feeAmount: SingleNodeElement?,
        @SerializedName("pfee_amt") val pFeeAmount: SingleNodeElement?)
