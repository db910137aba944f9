/*
 * Describes a purchasable coin package parsed from JSON. The constructor hands the JSON to
 * ZObject, and putDescriptors declares which key path and value type backs each DescriptorKey. The
 * getters then read values through those descriptors with getInteger, getString, getFloat,
 * getCData and getCDataObject. Equality and hashing rest only on the id, so packages with the same
 * id collapse into one entry in sets and maps, whatever their price or payment details.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.user.Country;

public class CoinPackage extends ZObject {

    /**
     * Each constant names one field and only yields a value once putDescriptors has mapped it;
     * putDescriptors returns this enum's class alongside the mappings.
     */
    private enum DescriptorKey implements ZObject.DescriptorKey {

        ID,
        COIN_COUNT,
        PAYMENT_TYPE,
        COUNTRY,
        COUNTRY_ISO,
        GROSS_AMOUNT,
        GROSS_AMOUNT_VALUE,
        TAX_AMT,
        LOCALIZED_TERMS,
        PAYPAL_APP_ID,
        PAYPAL_APP_EMAIL,
        PAYPAL_IPN_URL,
        AMAZON_SKU
    }

    public CoinPackage(final JsonObject json) {

        super(json);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final ZObject.DescriptorMap descriptorMap) {

        descriptorMap.put(DescriptorKey.ID, Integer.class, "id");
        descriptorMap.put(DescriptorKey.COIN_COUNT, Integer.class, "coin_count");
        descriptorMap.put(DescriptorKey.PAYMENT_TYPE, String.class, "payment_type");
        // The extra key names after the type address nested entries, so country and currency each
        // read an iso entry below their own object. COUNTRY_ISO is wired to the currency entry and
        // is read by getCurrencyISO.
        descriptorMap.put(DescriptorKey.COUNTRY, String.class, "country", "iso");
        descriptorMap.put(DescriptorKey.COUNTRY_ISO, String.class, "currency", "iso");
        // GROSS_AMOUNT and GROSS_AMOUNT_VALUE share the gross_amt entry: one reads it whole as
        // CData, the other reads its value member as a Float.
        descriptorMap.put(DescriptorKey.GROSS_AMOUNT, CData.class, "gross_amt");
        descriptorMap.put(DescriptorKey.GROSS_AMOUNT_VALUE, Float.class,"gross_amt", "value");
        descriptorMap.put(DescriptorKey.LOCALIZED_TERMS, CData.class, "terms");
        descriptorMap.put(DescriptorKey.PAYPAL_APP_ID, String.class, "paypal", "app_id");
        descriptorMap.put(DescriptorKey.PAYPAL_APP_EMAIL, String.class, "paypal", "app_email");
        descriptorMap.put(DescriptorKey.PAYPAL_IPN_URL, String.class, "paypal", "ipn_url");
        descriptorMap.put(DescriptorKey.AMAZON_SKU, String.class, "amazon", "sku");
        descriptorMap.put(DescriptorKey.TAX_AMT, CData.class, "tax_amt");

        return DescriptorKey.class;
    }

    /**
     * Two packages are equal when both ids are null or the ids are equal, and the getClass test
     * keeps subclass instances from matching.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (otherObject == null || getClass() != otherObject.getClass()) {
            return false;
        }

        CoinPackage otherPackage = (CoinPackage) otherObject;
        Integer selfId = getId();
        Integer otherId = otherPackage.getId();
        return (selfId == null && otherId == null) || (selfId != null && selfId.equals(otherId));
    }

    /**
     * Kept in step with equals: a package with an id hashes to that id's value, and every package
     * without an id hashes to -1.
     */
    @Override
    public int hashCode() {
        Integer id = getId();
        return (id != null) ? id.intValue() : -1;
    }

    public Integer getId() {
        return getInteger(DescriptorKey.ID);
    }

    public Integer getCoinCount() {
        return getInteger(DescriptorKey.COIN_COUNT);
    }

    public PaymentType getPaymentType() {
        return PaymentType.enumOf(getString(DescriptorKey.PAYMENT_TYPE));
    }

    public Country getCountry() {
        return Country.enumOf(getString(DescriptorKey.COUNTRY));
    }

    public String getCurrencyISO() {
        return getString(DescriptorKey.COUNTRY_ISO);
    }

    public String getGrossAmount() {
        return getCData(DescriptorKey.GROSS_AMOUNT);
    }

    public Float getGrossAmountValue() {
        return getFloat(DescriptorKey.GROSS_AMOUNT_VALUE);
    }

    /**
     * Joins the tax text and its label with one space, so tax text 1.50 and label VAT give 1.50
     * VAT. Both parts come from the same tax_amt descriptor.
     */
    public String getTaxAmountWithLabel() {
        return getCData(DescriptorKey.TAX_AMT) + " " + getCDataObject(DescriptorKey.TAX_AMT).getLabel();
    }

    /**
     * Reads the numeric form of the tax from the same CData object as the labelled text, returned
     * as a primitive double.
     */
    public double getTaxNumericalAmount() {
        return getCDataObject(DescriptorKey.TAX_AMT).getNumericalValue();
    }

    public String getLocalizedTerms() {
        return getCData(DescriptorKey.LOCALIZED_TERMS);
    }

    public String getPaypalAppID() {
        return getString(DescriptorKey.PAYPAL_APP_ID);
    }

    public String getPaypalAppEmail() {
        return getString(DescriptorKey.PAYPAL_APP_EMAIL);
    }

    public String getPaypalIpnURL() {
        return getString(DescriptorKey.PAYPAL_IPN_URL);
    }

    public String getAmazonSKU() {
        return getString(DescriptorKey.AMAZON_SKU);
    }

}
