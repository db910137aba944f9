/*
 * Collects the fields of a direct debit purchase request: iban and bic values, plus the account
 * holder's name, city, postal code and country, each under its own key. It extends AbstractBuilder
 * rather than the Hive event builder. Every setter returns set's result, so calls chain.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.enums.user.Country;

public class SEPADirectDebitPurchaseBuilder extends AbstractBuilder<SEPADirectDebitPurchaseBuilder> {

    public SEPADirectDebitPurchaseBuilder setIBAN(String iban) {
        return set("iban", iban);
    }

    public SEPADirectDebitPurchaseBuilder setBIC(String bic) {
        return set("bic", bic);
    }

    public SEPADirectDebitPurchaseBuilder setFirstName(String firstName) {
        return set("account_first_name", firstName);
    }

    public SEPADirectDebitPurchaseBuilder setLastName(String lastName) {
        return set("account_last_name", lastName);
    }

    public SEPADirectDebitPurchaseBuilder setCity(String city) {
        return set("city", city);
    }

    public SEPADirectDebitPurchaseBuilder setPostalCode(String postalCode) {
        return set("zipcode", postalCode);
    }

    public SEPADirectDebitPurchaseBuilder setCountry(Country country) {
        // The Country value itself is passed to set; it is not turned into a string here.
        return set("country", country);
    }
}
