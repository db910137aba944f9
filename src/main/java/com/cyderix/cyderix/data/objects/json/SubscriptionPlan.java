/*
 * Exposes one subscription plan's JSON as typed getters, each reading from the wrapped object at
 * call time rather than caching. Nested sections (currency, sale terms, auto-renew policy, PayPal,
 * Amazon, promo details) are fetched by private helpers, and the public getters read fields from
 * the returned sub-object. Most amounts come in two forms: a display string from getCData on the
 * amount entry, and a Float from that entry's "value" field. Equality and hashing depend only on
 * the plan id.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.user.Country;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionPlan extends JSONBackedObject {

    /**
     * Used by both the currency ISO and symbol getters, and fetched anew on each of their calls.
     */
    private JsonObject getCurrency() {
        return jsonObject.getJSONObject("currency");
    }

    private JsonObject getSaleTos() {
        return jsonObject.getJSONObject("sale_tos");
    }

    private JsonObject getAutoRenewPolicy() {
        return jsonObject.getJSONObject("autorenew_policy");
    }

    private JsonObject getPaypal() {
        return jsonObject.getJSONObject("paypal");
    }

    private JsonObject getAmazon() {
        return jsonObject.getJSONObject("amazon");
    }

    /**
     * Only the two promo getters use this, and they check its result for null before reading
     * fields, so a plan without promo data gives null there; the other section helpers are
     * dereferenced without such a check.
     */
    private JsonObject getPromoDetails() {
        return jsonObject.getJSONObject("promo_details");
    }

    public SubscriptionPlan(JsonObject jsonObject) {
        super(jsonObject);
    }

    public Integer getId() {
        return jsonObject.getInteger("id");
    }

    public Integer getTermLength() {
        return jsonObject.getInteger("term_length");
    }

    public Boolean isAutoRenew() {
        return jsonObject.getBoolean("is_auto_renew");
    }

    public PaymentType getPaymentType() {
        return PaymentType.enumOf(jsonObject.getString("payment_type"));
    }

    public Country getCountry() {
        // Reads the nested country object's "iso" field, whereas getLocalizedCountry reads the
        // same "country" entry through getCData.
        return Country.enumOf(jsonObject.getJSONObject("country").getString("iso"));
    }

    public String getLocalizedCountry() {
        return jsonObject.getCData("country");
    }

    public String getTitle() {
        return jsonObject.getCData("title");
    }

    public String getCurrencyISO() {
        return getCurrency().getString("iso");
    }

    public String getCurrencySymbol() {
        return getCurrency().getString("symbol");
    }

    public String getBaseAmount() {
        return jsonObject.getCData("base_amt");
    }

    public Float getBaseAmountValue() {
        // Numeric counterpart of getBaseAmount: the same "base_amt" entry, but its "value" field
        // as a Float; the gross, fee and tax pairs follow the same pattern.
        return jsonObject.getJSONObject("base_amt").getFloat("value");
    }

    public String getGrossAmount() {
        return jsonObject.getCData("gross_amt");
    }

    public String getSavingsString() {
        return jsonObject.getCData("savings");
    }

    public Float getGrossAmountValue() {
        return jsonObject.getJSONObject("gross_amt").getFloat("value");
    }

    public String getLocalizedCost() {
        return jsonObject.getCData("cost");
    }

    public String getFeeAmount() {
        return jsonObject.getCData("fee_amt");
    }

    public Float getFeeAmountValue() {
        return jsonObject.getJSONObject("fee_amt").getFloat("value");
    }

    public String getTaxAmount() {
        return jsonObject.getCData("tax_amt");
    }

    public Float getTaxAmountValue() {
        return jsonObject.getJSONObject("tax_amt").getFloat("value");
    }

    public String getLocalizedTerms() {
        return jsonObject.getCData("terms");
    }

    public String getLocalizedTermsOfSaleTitle() {
        // The five terms-of-sale getters read from "sale_tos", and the five auto-renew getters
        // below mirror them field for field (title, value, partial_value, description, header) on
        // "autorenew_policy".
        return getSaleTos().getCData("title");
    }

    public String getLocalizedTermsOfSale() {
        return getSaleTos().getCData("value");
    }

    public String getLocalizedTermsOfSalePartial() {
        return getSaleTos().getCData("partial_value");
    }

    public String getLocalizedTermsPrompt() {
        return getSaleTos().getCData("description");
    }

    public String getLocalizedTermsHeader() {
        return getSaleTos().getCData("header");
    }

    public String getLocalizedAutoRenewTitle() {
        return getAutoRenewPolicy().getCData("title");
    }

    public String getLocalizedAutoRenewText() {
        return getAutoRenewPolicy().getCData("value");
    }

    public String getLocalizedAutoRenewTextPartial() {
        return getAutoRenewPolicy().getCData("partial_value");
    }

    public String getLocalizedAutoRenewPrompt() {
        return getAutoRenewPolicy().getCData("description");
    }

    public String getLocalizedAutoRenewHeader() {
        return getAutoRenewPolicy().getCData("header");
    }

    public String getPaypalAppID() {
        return getPaypal().getString("app_id");
    }

    public String getPaypalAppEmail() {
        return getPaypal().getString("app_email");
    }

    public String getPaypalIpnURL() {
        return getPaypal().getString("ipn_url");
    }

    public String getAmazonSKU() {
        return getAmazon().getString("sku");
    }

    public Integer getPromoPercentageOff() {
        JsonObject promoDetailsObject = getPromoDetails();

        return promoDetailsObject != null ? promoDetailsObject.getInteger("percent_off") : null;
    }

    public Integer getPromoTimeToExpirationSeconds() {
        JsonObject promoDetailsObject = getPromoDetails();

        return promoDetailsObject != null ? promoDetailsObject.getInteger("time_to_expiration") : null;
    }

    public String getMonthlyCost() {
        return jsonObject.getCData("monthly_cost");
    }

    public boolean getHasTermsOfSale() {
        return jsonObject.has("tos");
    }

    public boolean getHasPayPalInfo() {
        return jsonObject.has("paypal");
    }

    @Override
    public boolean equals(Object other) {
        // Plans are equal when their ids match; Kotlin's Intrinsics.areEqual is null-safe, so two
        // plans that both lack an id also count as equal, and no other field is compared.
        return this == other ||
                (other instanceof SubscriptionPlan && Intrinsics.areEqual(this.getId(), ((SubscriptionPlan) other).getId()));
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a missing id hashes to -1, the same as a plan whose
        // id is -1, which equals still tells apart.
        Integer hash = this.getId();

        if (hash == null) {
            return -1;
        } else {
            return hash.intValue();
        }
    }

}
