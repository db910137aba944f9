/*
 * Collects card details for tokenizing into the base map under fixed keys, with chainable setters.
 * Month and year each have an int form and a deprecated String form, and the postcode and a
 * document id are included.
 */
package com.cyderix.cyderix.data.objects.builders;

public class CreditCardTokenizeBuilder extends AbstractBuilder<CreditCardTokenizeBuilder> {

    public CreditCardTokenizeBuilder() {
        super();
    }

    public CreditCardTokenizeBuilder setCardNumber(String cardNumber) {
        return super.set("card_number", cardNumber);
    }

    /**
     * This and the int overload below both write "card_month", so only one value, a String or an
     * Integer, can sit under that key.
     */
    @Deprecated
    public CreditCardTokenizeBuilder setCardMonth(String cardMonth) {
        return super.set("card_month", cardMonth);
    }

    /**
     * The int is stored boxed as an Integer, so 7 stays the number 7 rather than a string.
     */
    public CreditCardTokenizeBuilder setCardMonth(int cardMonth) {
        return super.set("card_month", cardMonth);
    }

    /**
     * Shares the "card_year" key with the int overload below, in the same way as the month
     * setters.
     */
    @Deprecated
    public CreditCardTokenizeBuilder setCardYear(String cardYear) {
        return super.set("card_year", cardYear);
    }

    public CreditCardTokenizeBuilder setCardYear(int cardYear) {
        return super.set("card_year", cardYear);
    }

    public CreditCardTokenizeBuilder setCardCVV(String cardCVV) {
        return super.set("card_cvv", cardCVV);
    }

    public CreditCardTokenizeBuilder setNameOnCard(String nameOnCard) {
        return super.set("name_on_card", nameOnCard);
    }

    public CreditCardTokenizeBuilder setAddressLine1(String addressLine1) {
        return super.set("address_first", addressLine1);
    }

    public CreditCardTokenizeBuilder setAddressLine2(String addressLine2) {
        return super.set("address_second", addressLine2);
    }

    public CreditCardTokenizeBuilder setCity(String city) {
        return super.set("city", city);
    }

    public CreditCardTokenizeBuilder setState(String state) {
        return super.set("state", state);
    }

    /**
     * Written under "postal", unlike the "zipcode" key in the purchase builders.
     */
    public CreditCardTokenizeBuilder setZipCode(String zipCode) {
        return super.set("postal", zipCode);
    }

    /**
     * Stored under "document_id", a field the purchase builders do not have.
     */
    public CreditCardTokenizeBuilder setDocumentId(String documentId) {
        return super.set("document_id", documentId);
    }

}
