package com.cyderix.cyderix.data.objects.json

import com.cyderix.zaframework.json.JsonObject2

/**
 * Wraps a [JsonObject2] holding the amounts of a purchase confirmation item.
 */
class PurchaseConfirmationItemInfo(jsonObject: JsonObject2) : JSONBackedObject(jsonObject) {
    /**
     * Every getter re-reads the backing object on each access, and the cast throws if "base_amt"
     * is absent or not an object.
     */
    private val baseAmountJson: JsonObject2
        get() = jsonObject["base_amt"] as JsonObject2

    val baseAmountTitle: String
        get() = baseAmountJson.getCData("title")

    /**
     * The same "value" key names a nested object holding the number, while the getCData("value")
     * getter below reads it as text.
     */
    val baseAmountValue: Float?
        get() = baseAmountJson.getJSONObject("value").getFloat("value")

    val baseAmount: String
        get() = baseAmountJson.getCData("value")

    private val grossAmountJson: JsonObject2
        get() = jsonObject["gross_amt"] as JsonObject2

    val grossTitle: String
        get() = grossAmountJson.getCData("title")

    val grossValue: Float?
        get() = grossAmountJson.getJSONObject("value").getFloat("value")

    val gross: String
        get() = grossAmountJson.getCData("value")

    private val discountAmountJson: JsonObject2
        get() = jsonObject["discount_amt"] as JsonObject2

    val discountAmountTitle: String
        get() = discountAmountJson.getCData("title")

    /**
     * Returns the discount amount as a [Float].
     */
    val discountAmountValue: Float?
        get() = discountAmountJson.getJSONObject("value").getFloat("value")

    val discountAmount: String
        get() = discountAmountJson.getCData("value")

    private val feeAmountJson: JsonObject2
        get() = jsonObject["fee_amt"] as JsonObject2

    val feeTitle: String
        get() = feeAmountJson.getCData("title")

    val feeValue: Float?
        get() = feeAmountJson.getJSONObject("value").getFloat("value")

    val fee: String
        get() = feeAmountJson.getCData("value")

    /**
     * Reads "tax_amt" and backs the three tax getters below.
     */
    private val tavAmountJson: JsonObject2
        get() = jsonObject["tax_amt"] as JsonObject2

    val taxTitle: String
        get() = tavAmountJson.getCData("title")

    val taxValue: Float?
        get() = tavAmountJson.getJSONObject("value").getFloat("value")

    val tax: String
        get() = tavAmountJson.getCData("value")

    /**
     * Unlike the other amounts, this entry has no title getter, only a numeric and a text value.
     */
    private val nonDiscountedJson: JsonObject2
        get() = jsonObject["non_discounted"] as JsonObject2

    val nonDiscountedValue: Float?
        get() = nonDiscountedJson.getJSONObject("value").getFloat("value")

    val nonDiscounted: String
        get() = nonDiscountedJson.getCData("value")
}
