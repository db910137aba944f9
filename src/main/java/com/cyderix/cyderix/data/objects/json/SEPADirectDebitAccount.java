/*
 * Read-only view of a SEPA direct debit account: IBAN, BIC, holder name, city, zip code and an
 * account hash as plain strings, and the country mapped from "country_iso".
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.user.Country;

public class SEPADirectDebitAccount extends JSONBackedObject {
    public SEPADirectDebitAccount(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getIBAN() {
        return this.jsonObject.getString("iban");
    }

    public String getBIC() {
        return this.jsonObject.getString("bic");
    }

    public String getFirstName() {
        return this.jsonObject.getString("first_name");
    }

    public String getLastName() {
        return this.jsonObject.getString("last_name");
    }

    public String getCity() {
        return this.jsonObject.getString("city");
    }

    public String getZipCode() {
        return this.jsonObject.getString("zipcode");
    }

    public Country getCountry() {
        // The ISO code string goes through Country.enumOf, so an unknown code gets whatever that
        // mapping returns.
        return Country.enumOf(this.jsonObject.getString("country_iso"));
    }

    public String getAccountHash() {
        return this.jsonObject.getString("account_hash");
    }
}
