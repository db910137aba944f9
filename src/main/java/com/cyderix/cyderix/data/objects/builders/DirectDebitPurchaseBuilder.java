/*
 * Collects direct-debit purchase fields into the base map under fixed snake_case keys, with
 * chainable setters. The fields are the promotion code, the bank and account details, the account
 * holder's first and last name, and a street, city and zipcode address.
 */
package com.cyderix.cyderix.data.objects.builders;

public class DirectDebitPurchaseBuilder extends AbstractBuilder<DirectDebitPurchaseBuilder> {

    public DirectDebitPurchaseBuilder() {
        super();
    }

    public DirectDebitPurchaseBuilder setPromoCode(String promoCode) {
        return super.set("promotion_code", promoCode);
    }

    /**
     * The bank code, branch code and check digit go under separate keys: "bank_code",
     * "bank_branch_code" and "bank_check_digit".
     */
    public DirectDebitPurchaseBuilder setBankCode(String bankCode) {
        return super.set("bank_code", bankCode);
    }

    public DirectDebitPurchaseBuilder setAccountNumber(String accountNumber) {
        return super.set("account_number", accountNumber);
    }

    /**
     * The account name is stored separately from the first and last names set below.
     */
    public DirectDebitPurchaseBuilder setAccountName(String accountName) {
        return super.set("account_name", accountName);
    }

    public DirectDebitPurchaseBuilder setBankBranchCode(String bankBranchCode) {
        return super.set("bank_branch_code", bankBranchCode);
    }

    public DirectDebitPurchaseBuilder setBankCheckDigit(String checkDigit) {
        return super.set("bank_check_digit", checkDigit);
    }

    public DirectDebitPurchaseBuilder setFirstName(String firstName) {
        return super.set("first_name", firstName);
    }

    public DirectDebitPurchaseBuilder setLastName(String lastName) {
        return super.set("last_name", lastName);
    }

    public DirectDebitPurchaseBuilder setStreet(String street) {
        return super.set("street", street);
    }

    public DirectDebitPurchaseBuilder setCity(String city) {
        return super.set("city", city);
    }

    /**
     * Uses "zipcode", the same key as CreditCardPurchaseBuilder.
     */
    public DirectDebitPurchaseBuilder setZipCode(String zipCode) {
        return super.set("zipcode", zipCode);
    }
}
