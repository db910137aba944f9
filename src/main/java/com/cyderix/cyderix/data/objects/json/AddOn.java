/*
 * Exposes one purchasable add-on, read from a JSON object whose fields ZObject resolves through
 * the descriptor table built in putDescriptors. Each getter names a DescriptorKey, and the table
 * decides which JSON path and value type answer it, so adding a field means adding a constant,
 * registering it and writing a getter. Enum-typed getters convert the raw integer or string
 * through the target enum's enumOf. Amount getters come in pairs: a CData text form and a Float
 * numeric form of the same JSON object.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.BillingInterval;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.objects.interfaces.IAddOn;

public class AddOn extends ZObject implements IAddOn {

    /**
     * Keys local to this class; a constant only yields data once putDescriptors registers a type
     * and path for it.
     */
    private enum DescriptorKey implements ZObject.DescriptorKey {
        ID, IS_AUTO_RENEW, PAYMENT_TYPE, SUBTYPE, TERM_LENGTH, TERM_TYPE,
        COUNTRY, COUNTRY_LOCALIZED, CURRENCY_ISO,
        BASE_AMOUNT, BASE_AMOUNT_VALUE,
        GROSS_AMOUNT, GROSS_AMOUNT_VALUE, COST_RAW, COST_LOCALIZED, COST_TOTAL,
        FEE_AMOUNT, FEE_TYPE, FEE_AMOUNT_VALUE,
        TAX_AMOUNT, TAX_TYPE, TAX_AMOUNT_VALUE,
        TERMS,
    }

    public AddOn(final JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Each entry binds a key to the type to read and the JSON keys to descend in order, so "cost",
     * "raw_cost" reads the raw_cost member inside the cost object.
     */
    @Override
    protected Class<? extends DescriptorKey> putDescriptors(final DescriptorMap map) {
        map.put(DescriptorKey.ID, Integer.class, "id");
        map.put(DescriptorKey.IS_AUTO_RENEW, Boolean.class, "is_auto_renew");
        map.put(DescriptorKey.PAYMENT_TYPE, String.class, "payment_type");
        map.put(DescriptorKey.SUBTYPE, Integer.class, "subtype");
        map.put(DescriptorKey.TERM_LENGTH, Integer.class, "term_length");
        map.put(DescriptorKey.TERM_TYPE, Integer.class, "term_type");
        // The country object is read twice: this entry takes its nested iso string for getCountry,
        // and the next wraps the whole object as CData for the localized name.
        map.put(DescriptorKey.COUNTRY, String.class, "country", "iso");
        map.put(DescriptorKey.COUNTRY_LOCALIZED, CData.class, "country");
        map.put(DescriptorKey.CURRENCY_ISO, String.class, "currency", "iso");
        // Amount objects follow one pattern: the whole object as CData for display text and its
        // value member as a Float; fee and tax also carry an integer type.
        map.put(DescriptorKey.BASE_AMOUNT, CData.class, "base_amt");
        map.put(DescriptorKey.BASE_AMOUNT_VALUE, Float.class, "base_amt", "value");
        map.put(DescriptorKey.GROSS_AMOUNT, CData.class, "gross_amt");
        map.put(DescriptorKey.GROSS_AMOUNT_VALUE, Float.class, "gross_amt", "value");
        map.put(DescriptorKey.COST_RAW, Float.class, "cost", "raw_cost");
        map.put(DescriptorKey.COST_LOCALIZED, String.class, "cost", "localized_cost");
        map.put(DescriptorKey.COST_TOTAL, CData.class, "cost");
        map.put(DescriptorKey.FEE_AMOUNT, CData.class, "fee_amt");
        map.put(DescriptorKey.FEE_AMOUNT_VALUE, Float.class, "fee_amt", "value");
        map.put(DescriptorKey.FEE_TYPE, Integer.class, "fee_amt", "type");
        map.put(DescriptorKey.TAX_AMOUNT, CData.class, "tax_amt");
        map.put(DescriptorKey.TAX_AMOUNT_VALUE, Float.class, "tax_amt", "value");
        map.put(DescriptorKey.TAX_TYPE, Integer.class, "tax_amt", "type");
        map.put(DescriptorKey.TERMS, CData.class, "terms");

        return DescriptorKey.class;
    }

    @Override
    public PaymentType getPaymentType() {
        return PaymentType.enumOf(getString(DescriptorKey.PAYMENT_TYPE));
    }

    @Override
    public AddOnType getAddOnType() {
        // The add-on type comes from the integer subtype field, not from a field called type.
        return AddOnType.enumOf(getInteger(DescriptorKey.SUBTYPE));
    }

    @Override
    public Integer getId() {
        return getInteger(DescriptorKey.ID);
    }

    public String getLocalizedCountry() {
        return getCData(DescriptorKey.COUNTRY_LOCALIZED);
    }

    @Override
    public Country getCountry() {
        return Country.enumOf(getString(DescriptorKey.COUNTRY));
    }

    public String getCurrencyISO() {
        return getString(DescriptorKey.CURRENCY_ISO);
    }

    public String getBaseAmount() {
        return getCData(DescriptorKey.BASE_AMOUNT);
    }

    public Float getBaseAmountValue() {
        return getFloat(DescriptorKey.BASE_AMOUNT_VALUE);
    }

    public String getGrossAmount() {
        return getCData(DescriptorKey.GROSS_AMOUNT);
    }

    public Float getGrossAmountValue() {
        return getFloat(DescriptorKey.GROSS_AMOUNT_VALUE);
    }

    public String getLocalizedCost() {
        return getString(DescriptorKey.COST_LOCALIZED);
    }

    public String getFeeAmount() {
        return getCData(DescriptorKey.FEE_AMOUNT);
    }

    public Float getFeeAmountValue() {
        return getFloat(DescriptorKey.FEE_AMOUNT_VALUE);
    }

    public String getTaxAmount() {
        return getCData(DescriptorKey.TAX_AMOUNT);
    }

    public Float getTaxAmountValue() {
        return getFloat(DescriptorKey.TAX_AMOUNT_VALUE);
    }

    @Override
    public String getTerms() {
        return getCData(DescriptorKey.TERMS);
    }

    @Override
    public Integer getTermLength() {
        return getInteger(DescriptorKey.TERM_LENGTH);
    }

    /**
     * term_type is stored as an integer and mapped to a billing interval, while term_length stays
     * a plain count.
     */
    @Override
    public BillingInterval getTermType() {
        return BillingInterval.enumOf(getInteger(DescriptorKey.TERM_TYPE));
    }

    /**
     * Returns the whole cost object as text, whereas getLocalizedCost reads only its
     * localized_cost string.
     */
    @Override
    public String getCostTotal() {
        return getCData(DescriptorKey.COST_TOTAL);
    }
}
