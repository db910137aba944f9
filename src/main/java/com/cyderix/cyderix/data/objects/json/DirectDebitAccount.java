/*
 * A read-only view of a direct debit bank account held as JSON. Each getter returns one string
 * field: the account name and number, the branch and bank codes, the check digit, the owner's name
 * and address, and an account hash. Nothing is parsed or validated here.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class DirectDebitAccount extends JSONBackedObject {

    public DirectDebitAccount(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getAccountName() {
        return this.jsonObject.getString("account_name");
    }

    public String getAccountNumberLastFour() {
        return this.jsonObject.getString("account_number");
    }

    public String getBranchCode() {
        return this.jsonObject.getString("branch_code");
    }

    /**
     * The check digit comes from the branch_check_digit key, kept as a String like every other
     * field here.
     */
    public String getCheckDigit() {
        return this.jsonObject.getString("branch_check_digit");
    }

    /**
     * bank_branch_code is a separate key from the branch_code read by getBranchCode.
     */
    public String getBankBranchCode() {
        return this.jsonObject.getString("bank_branch_code");
    }

    public String getFirstName() {
        return this.jsonObject.getString("first_name");
    }

    public String getLastName() {
        return this.jsonObject.getString("last_name");
    }

    public String getStreet() {
        return this.jsonObject.getString("street");
    }

    public String getCity() {
        return this.jsonObject.getString("city");
    }

    public String getZipCode() {
        return this.jsonObject.getString("zipcode");
    }

    public String getAccountHash() {
        return this.jsonObject.getString("account_hash");
    }
}
