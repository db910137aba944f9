/*
 * Collects card purchase fields into the base map under fixed snake_case keys: promotion code,
 * account hash, card number, month, year, CVV, cardholder name and billing address. Each setter
 * returns the builder for chaining, and the class is marked deprecated.
 */
package com.cyderix.cyderix.data.objects.builders;

@Deprecated
public class CreditCardPurchaseBuilder extends AbstractBuilder<CreditCardPurchaseBuilder> {

    public CreditCardPurchaseBuilder() {
        super();
    }

    public CreditCardPurchaseBuilder setPromoCode(String promoCode) {
        return super.set("promotion_code", promoCode);
    }

    public CreditCardPurchaseBuilder setAccountHash(String accountHash) {
        return super.set("account_hash", accountHash);
    }

    public CreditCardPurchaseBuilder setCardNumber(String cardNumber) {
        return super.set("card_number", cardNumber);
    }

    /**
     * Month and year are kept as strings here, whereas CreditCardTokenizeBuilder also offers int
     * forms.
     */
    public CreditCardPurchaseBuilder setCardMonth(String cardMonth) {
        return super.set("card_month", cardMonth);
    }

    public CreditCardPurchaseBuilder setCardYear(String cardYear) {
        return super.set("card_year", cardYear);
    }

    public CreditCardPurchaseBuilder setCardCVV(String cardCVV) {
        return super.set("card_cvv", cardCVV);
    }

    public CreditCardPurchaseBuilder setNameOnCard(String nameOnCard) {
        return super.set("name_on_card", nameOnCard);
    }

    /**
     * The two address lines go under "address_first" and "address_second".
     */
    public CreditCardPurchaseBuilder setAddressLine1(String addressLine1) {
        return super.set("address_first", addressLine1);
    }

    public CreditCardPurchaseBuilder setAddressLine2(String addressLine2) {
        return super.set("address_second", addressLine2);
    }

    public CreditCardPurchaseBuilder setCity(String city) {
        return super.set("city", city);
    }

    public CreditCardPurchaseBuilder setState(String state) {
        return super.set("state", state);
    }

    /**
     * Uses the key "zipcode"; CreditCardTokenizeBuilder stores the same input under "postal".
     */
    public CreditCardPurchaseBuilder setZipCode(String zipCode) {
        return super.set("zipcode", zipCode);
    }

}
