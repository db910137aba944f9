/*
 * Wraps a JSON object of direct-debit form requirements and exposes each flag as a boolean that
 * says whether a given bank, name or address field must be collected. Every accessor reads one
 * top-level key straight from the wrapped jsonObject on each call and caches nothing.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class DirectDebitRequirements extends JSONBackedObject {
    public DirectDebitRequirements(final JsonObject jsonObject) {
        super(jsonObject);
    }

    public boolean isAccountNameRequired() {
        // Each getter unboxes the Boolean from getBoolean, so a key for which getBoolean yields
        // null throws NullPointerException instead of returning false.
        return this.jsonObject.getBoolean("account_name").booleanValue();
    }

    public boolean isAccountNumberRequired() {
        return this.jsonObject.getBoolean("account_number").booleanValue();
    }

    public boolean isBankCodeRequired() {
        return this.jsonObject.getBoolean("bank_code").booleanValue();
    }

    public boolean isCheckDigitRequired() {
        return this.jsonObject.getBoolean("bank_check_digit").booleanValue();
    }

    public boolean isBranchCodeRequired() {
        return this.jsonObject.getBoolean("bank_branch_code").booleanValue();
    }

    public boolean isFirstNameRequired() {
        return this.jsonObject.getBoolean("first_name").booleanValue();
    }

    public boolean isLastNameRequired() {
        return this.jsonObject.getBoolean("last_name").booleanValue();
    }

    public boolean isStreetAddressRequired() {
        return this.jsonObject.getBoolean("street").booleanValue();
    }

    public boolean isCityRequired() {
        return this.jsonObject.getBoolean("city").booleanValue();
    }

    public boolean isZipCodeRequired() {
        return this.jsonObject.getBoolean("zipcode").booleanValue();
    }
}
