/*
 * Exposes the base, gross, discount, fee, tax and non-discounted amounts of a purchase
 * confirmation item by reading sub-objects of the wrapped JSON on every property access; nothing
 * is cached, so each read walks the JSON again. Each amount sub-object is read in up to three
 * ways: a title as CData, a float from the nested "value" object's own "value" field, and a
 * display string as CData from that same "value" key.
 */
package com.cyderix.cyderix.data.objects.json

import com.cyderix.zaframework.json.JsonObject

/**
 * Wraps a [JsonObject] holding the amounts of a purchase confirmation item.
 */
class PurchaseConfirmationItemInfo(jsonObject: JsonObject) : JSONBackedObject(jsonObject) {
    /**
     * The cast throws unless "base_amt" holds a JsonObject, so every base-amount property below
     * fails the same way.
     */
    private val baseAmountJson: JsonObject
        get() = jsonObject["base_amt"] as JsonObject

    val baseAmountTitle: String
        get() = baseAmountJson.getCData("title")

    /**
     * Reads the nested path value then value; the outer "value" key is the same one baseAmount
     * reads as CData text.
     */
    val baseAmountValue: Float?
        get() = baseAmountJson.getJSONObject("value").getFloat("value")

    val baseAmount: String
        get() = baseAmountJson.getCData("value")

    private val grossAmountJson: JsonObject
        get() = jsonObject["gross_amt"] as JsonObject

    val grossTitle: String
        get() = grossAmountJson.getCData("title")

    val grossValue: Float?
        get() = grossAmountJson.getJSONObject("value").getFloat("value")

    val gross: String
        get() = grossAmountJson.getCData("value")

    private val discountAmountJson: JsonObject
        get() = jsonObject["discount_amt"] as JsonObject

    val discountAmountTitle: String
        get() = discountAmountJson.getCData("title")

    /**
     * Returns the discount amount as a [Float].
     */
    val discountAmountValue: Float?
        get() = discountAmountJson.getJSONObject("value").getFloat("value")

    val discountAmount: String
        get() = discountAmountJson.getCData("value")

    private val feeAmountJson: JsonObject
        get() = jsonObject["fee_amt"] as JsonObject

    val feeTitle: String
        get() = feeAmountJson.getCData("title")

    val feeValue: Float?
        get() = feeAmountJson.getJSONObject("value").getFloat("value")

    val fee: String
        get() = feeAmountJson.getCData("value")

    /**
     * Backs the three tax properties below with the "tax_amt" entry.
     */
    private val tavAmountJson: JsonObject
        get() = jsonObject["tax_amt"] as JsonObject

    val taxTitle: String
        get() = tavAmountJson.getCData("title")

    val taxValue: Float?
        get() = tavAmountJson.getJSONObject("value").getFloat("value")

    val tax: String
        get() = tavAmountJson.getCData("value")

    /**
     * Unlike the other amounts, this sub-object is read without a title.
     */
    private val nonDiscountedJson: JsonObject
        get() = jsonObject["non_discounted"] as JsonObject

    val nonDiscountedValue: Float?
        get() = nonDiscountedJson.getJSONObject("value").getFloat("value")

    val nonDiscounted: String
        get() = nonDiscountedJson.getCData("value")
}
