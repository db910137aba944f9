/*
 * Reads the content of a purchase confirmation screen from the wrapped JSON on every property
 * access, with nothing cached. Amounts come from "purchase_info". Each of base, gross, discount,
 * fee and tax there is an optional object holding a title, a display string under "value", and a
 * nested "value" object with the number. Display text comes from "display_info". The page title,
 * button label and opt-in texts are read from it without null checks, while its "terms" block is
 * optional.
 */
package com.cyderix.cyderix.data.objects.json

import com.cyderix.zaframework.json.JsonObject

class PurchaseConfirmation(jsonObject: JsonObject): JSONBackedObject(jsonObject) {

    val baseAmountTitle: String?
        get() = basePurchaseAmount?.getCData("title")

    /**
     * The number sits one level deeper than the display string: for {"value": {"value": 9.99}}
     * this returns 9.99, while baseAmount reads the outer "value" as text.
     */
    val baseAmountValue: Float?
        get() = basePurchaseAmount?.getJSONObject("value")?.getFloat("value")

    val baseAmount: String?
        get() = basePurchaseAmount?.getCData("value")

    val grossTitle: String?
        get() {
            // This is the same null fallback as the other amounts, written as an explicit branch:
            // a missing "gross_amt" gives null for title, value and text alike.
            val obj = grossPurchaseAmount
            return if (obj != null) {
                obj.getCData("title")
            } else {
                null
            }
        }

    val grossValue: Float?
        get() {
            val obj = grossPurchaseAmount
            return if (obj != null) {
                obj.getJSONObject("value")?.getFloat("value")
            } else {
                null
            }
        }

    val gross: String?
        get() {
            val obj = grossPurchaseAmount
            return if (obj != null) {
                obj.getCData("value")
            } else {
                null
            }
        }

    val discountAmountTitle: String?
        get() = discountPurchaseAmount?.getCData("title")

    val discountAmountValue: Float?
        get() = discountPurchaseAmount?.getJSONObject("value")?.getFloat("value")

    val discountAmount: String?
        get() = discountPurchaseAmount?.getCData("value")

    val feeTitle: String?
        get() = feePurchaseAmount?.getCData("title")

    val feeValue: Float?
        get() = feePurchaseAmount?.getJSONObject("value")?.getFloat("value")

    val fee: String?
        get() = feePurchaseAmount?.getCData("value")

    val taxTitle: String?
        get() = taxPurchaseAmount?.getCData("title")

    val taxValue: Float?
        get() = taxPurchaseAmount?.getJSONObject("value")?.getFloat("value")

    val tax: String?
        get() = taxPurchaseAmount?.getCData("value")

    val pageTitle: String
        get() = displayInfo.getCData("page_title")

    val termsTitle: String?
        get() = displayInfoTerms?.getCData("title")

    val termsHeader: String?
        get() = displayInfoTerms?.getCData("header")

    val termsShort: String?
        get() = displayInfoTerms?.getCData("short_value")

    val termsPartial: String?
        get() = displayInfoTerms?.getCData("partial_value")

    val terms: String?
        get() = displayInfoTerms?.getCData("value")

    val termsDescription: String?
        get() = displayInfoTerms?.getCData("description")

    val confirmButtonText: String
        get() = displayInfo.getCData("button")

    /**
     * Assumes "opt_in" exists, which hasOptIn reports; this getter does no null check of its own.
     */
    val optInMessage: String
        get() = displayInfo.getJSONObject("opt_in").getCData("message")

    val optInErrorMessage: String
        get() = displayInfo.getJSONObject("opt_in").getCData("error_message")

    val hasOptIn: Boolean
        get() = displayInfo.has("opt_in")

    private val displayInfo: JsonObject
        get() {
            // The cast is non-nullable, so a missing or non-object "display_info" makes every
            // getter built on it fail instead of returning null.
            return jsonObject.get("display_info") as JsonObject
        }

    private val purchaseInfo: JsonObject
        get() {
            return jsonObject.get("purchase_info") as JsonObject
        }

    private val basePurchaseAmount: JsonObject?
        get() {
            // The nullable cast lets an absent amount pass through as null, but purchaseInfo
            // itself is cast as non-null, so a missing "purchase_info" fails there first.
            return purchaseInfo.get("base_amt") as JsonObject?
        }

    private val grossPurchaseAmount: JsonObject?
        get() {
            return purchaseInfo.get("gross_amt") as JsonObject?
        }

    private val discountPurchaseAmount: JsonObject?
        get() {
            return purchaseInfo.get("discount_amt") as JsonObject?
        }

    private val feePurchaseAmount: JsonObject?
        get() {
            return purchaseInfo.get("fee_amt") as JsonObject?
        }

    private val taxPurchaseAmount: JsonObject?
        get() {
            return purchaseInfo.get("tax_amt") as JsonObject?
        }

    private val displayInfoTerms: JsonObject?
        get() {
            // "terms" is optional inside "display_info", hence the nullable cast that the six
            // terms getters chain on.
            return displayInfo.get("terms") as JsonObject?
        }
}
