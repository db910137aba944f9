/*
 * Holds one purchase's payment details as plain fields, filled by setters or by fromCreditCard.
 * Four as...Builder methods copy the relevant subset into a request builder for a card purchase, a
 * card tokenization, a direct debit or a SEPA debit. Some fields feed several builders: city and
 * postal code go to all four, first and last name to both debit builders, and the promo code to
 * the card purchase and direct debit ones. Changing one of these affects every payment kind that
 * reads it.
 */
package com.cyderix.cyderix.data.objects.java;

import com.cyderix.cyderix.data.enums.store.CardType;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.objects.builders.CreditCardPurchaseBuilder;
import com.cyderix.cyderix.data.objects.builders.CreditCardTokenizeBuilder;
import com.cyderix.cyderix.data.objects.builders.DirectDebitPurchaseBuilder;
import com.cyderix.cyderix.data.objects.builders.SEPADirectDebitPurchaseBuilder;
import com.cyderix.cyderix.data.objects.pojos.api.CreditCard;

import java.io.Serializable;

/**
 * What the payment forms collected for one purchase: a new card, a saved card (by its hash),
 * a direct debit account or a SEPA account. Passed between screens in bundles, and turned into
 * request parameters by the as...Builder methods. The expiration month is kept as text, one-based
 * as the server takes it ("1" is January); the index accessors read and write it zero-based.
 */
public class StorePurchaseData implements Serializable {

    /**
     * Sent with card and direct debit purchases only; the tokenize and SEPA builders leave it out.
     */
    private String promoCode;
    /**
     * Set from a saved card's account hash; only the card purchase builder passes it on, so
     * tokenizing never sends it.
     */
    private String cardHash;
    private CardType cardType;
    private String creditCardNumber;
    /**
     * One-based month as text, e.g. "3" for March; the index accessors turn it into 2 and back.
     * Every builder that takes a month receives this text unchanged.
     */
    private String creditCardExpirationMonth;
    /**
     * Year as text; the integer accessors parse and format it with Integer.valueOf and
     * String.valueOf.
     */
    private String creditCardExpirationYear;
    private String creditCardCVV;
    private String creditCardName;
    private String creditCardAddressLine1;
    private String creditCardAddressLine2;
    private String creditCardState;
    private String city;
    private String postalCode;
    /**
     * Only the tokenize builder sends it; card purchases leave it out even when a saved card
     * supplied it.
     */
    private String documentId;
    private String firstName;
    private String lastName;
    private String directDebitAccountName;
    private String directDebitAccountNumber;
    private String directDebitBankCode;
    private String directDebitBankBranchCode;
    private String directDebitBankCheckDigit;
    private String directDebitStreetAddress;
    private String sepaDirectDebitIBAN;
    private String sepaDirectDebitBIC;
    private Country sepaDirectDebitCountry;

    /**
     * A saved card: its hash identifies it to the server; the rest fills the form.
     */
    public static StorePurchaseData fromCreditCard(CreditCard card) {
        // The copy leaves the CVV, promo code and all debit-account fields null, so a purchase
        // built from it carries them only if a later setter fills them.
        StorePurchaseData data = new StorePurchaseData();
        data.setCardHash(card.getAccountHash());
        data.setCreditCardNumber(card.getCardNumber());
        // String.valueOf turns the card's expiration values into the text form kept here, so a
        // month of 7 becomes "7".
        data.setCreditCardExpirationMonth(String.valueOf(card.getExpirationMonth()));
        data.setCreditCardExpirationYear(String.valueOf(card.getExpirationYear()));
        data.setCreditCardName(card.getNameOnCard());
        data.setCreditCardAddressLine1(card.getAddressFirst());
        data.setCreditCardAddressLine2(card.getAddressSecond());
        data.setCity(card.getCity());
        data.setCreditCardState(card.getState());
        data.setPostalCode(card.getPostalCode());
        // The document id copied here goes only to the tokenize builder, and the first and last
        // names only to the debit builders.
        data.setDocumentId(card.getDocumentId());
        data.setFirstName(card.getFirstName());
        data.setLastName(card.getLastName());
        return data;
    }

    /**
     * Sends the account hash together with the raw card fields, passing on whatever the setters or
     * fromCreditCard left, nulls included; the document id and names are not sent.
     */
    public CreditCardPurchaseBuilder asCreditCardPurchaseBuilder() {
        return new CreditCardPurchaseBuilder()
                .setPromoCode(promoCode)
                .setAccountHash(cardHash)
                .setCardNumber(creditCardNumber)
                .setCardMonth(creditCardExpirationMonth)
                .setCardYear(creditCardExpirationYear)
                .setCardCVV(creditCardCVV)
                .setNameOnCard(creditCardName)
                .setAddressLine1(creditCardAddressLine1)
                .setAddressLine2(creditCardAddressLine2)
                .setCity(city)
                .setState(creditCardState)
                .setZipCode(postalCode);
    }

    /**
     * Unlike the purchase builder, this one sends the document id but no promo code or account
     * hash.
     */
    public CreditCardTokenizeBuilder asCreditCardTokenizeBuilder() {
        return new CreditCardTokenizeBuilder()
                .setCardNumber(creditCardNumber)
                .setCardMonth(creditCardExpirationMonth)
                .setCardYear(creditCardExpirationYear)
                .setCardCVV(creditCardCVV)
                .setNameOnCard(creditCardName)
                .setAddressLine1(creditCardAddressLine1)
                .setAddressLine2(creditCardAddressLine2)
                .setCity(city)
                .setState(creditCardState)
                .setZipCode(postalCode)
                .setDocumentId(documentId);
    }

    /**
     * Combines the direct debit fields with the shared names, city and postal code; the street
     * comes from directDebitStreetAddress, not from the card address lines.
     */
    public DirectDebitPurchaseBuilder asDirectDebitPurchaseBuilder() {
        return new DirectDebitPurchaseBuilder()
                .setPromoCode(promoCode)
                .setBankCode(directDebitBankCode)
                .setAccountNumber(directDebitAccountNumber)
                .setAccountName(directDebitAccountName)
                .setBankBranchCode(directDebitBankBranchCode)
                .setBankCheckDigit(directDebitBankCheckDigit)
                .setFirstName(firstName)
                .setLastName(lastName)
                .setStreet(directDebitStreetAddress)
                .setCity(city)
                .setZipCode(postalCode);
    }

    /**
     * Sends no promo code, so a code entered for a SEPA purchase is kept here but never reaches
     * this builder.
     */
    public SEPADirectDebitPurchaseBuilder asSepaDirectDebitPurchaseBuilder() {
        return new SEPADirectDebitPurchaseBuilder()
                .setIBAN(sepaDirectDebitIBAN)
                .setBIC(sepaDirectDebitBIC)
                .setFirstName(firstName)
                .setLastName(lastName)
                .setCity(city)
                .setPostalCode(postalCode)
                .setCountry(sepaDirectDebitCountry);
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getCardHash() {
        return cardHash;
    }

    public void setCardHash(String cardHash) {
        this.cardHash = cardHash;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getCreditCardExpirationMonth() {
        return creditCardExpirationMonth;
    }

    public void setCreditCardExpirationMonth(String creditCardExpirationMonth) {
        this.creditCardExpirationMonth = creditCardExpirationMonth;
    }

    public String getCreditCardExpirationYear() {
        return creditCardExpirationYear;
    }

    public void setCreditCardExpirationYear(String creditCardExpirationYear) {
        this.creditCardExpirationYear = creditCardExpirationYear;
    }

    /**
     * Zero-based month (0 is January), or null when no month is set.
     */
    public Integer getCreditCardExpirationMonthIndex() {
        // Integer.valueOf parses the text and subtracting 1 gives the index, so "12" yields 11;
        // text that is not a whole number throws NumberFormatException.
        return creditCardExpirationMonth == null ? null : Integer.valueOf(creditCardExpirationMonth) - 1;
    }

    public void setCreditCardExpirationMonthIndex(Integer monthIndex) {
        // Adds 1 before storing, so index 0 is kept as "1"; a null index clears the month.
        this.creditCardExpirationMonth = monthIndex == null ? null : String.valueOf(monthIndex + 1);
    }

    public Integer getCreditCardExpirationYearInteger() {
        // Parses the stored text; null stays null, and non-numeric text throws
        // NumberFormatException.
        return creditCardExpirationYear == null ? null : Integer.valueOf(creditCardExpirationYear);
    }

    public void setCreditCardExpirationYearInteger(Integer year) {
        this.creditCardExpirationYear = year == null ? null : String.valueOf(year);
    }

    /**
     * Takes the month picker's values in the order it reports them: the year, then the zero-based
     * month.
     */
    public void setCreditCardExpiration(int year, int monthIndex) {
        // The ints are boxed and never null, so this always sets both fields; for example,
        // monthIndex 11 stores "12".
        setCreditCardExpirationYearInteger(year);
        setCreditCardExpirationMonthIndex(monthIndex);
    }

    public String getCreditCardCVV() {
        return creditCardCVV;
    }

    /**
     * fromCreditCard never fills the CVV, so for a saved card it holds only what this setter was
     * given.
     */
    public void setCreditCardCVV(String creditCardCVV) {
        this.creditCardCVV = creditCardCVV;
    }

    public String getCreditCardName() {
        return creditCardName;
    }

    /**
     * Goes to both card builders as the name on card; fromCreditCard fills it from the saved card.
     */
    public void setCreditCardName(String creditCardName) {
        this.creditCardName = creditCardName;
    }

    public String getCreditCardAddressLine1() {
        return creditCardAddressLine1;
    }

    /**
     * The address lines go only to the two card builders; the debit builders use
     * directDebitStreetAddress instead.
     */
    public void setCreditCardAddressLine1(String creditCardAddressLine1) {
        this.creditCardAddressLine1 = creditCardAddressLine1;
    }

    public String getCreditCardAddressLine2() {
        return creditCardAddressLine2;
    }

    public void setCreditCardAddressLine2(String creditCardAddressLine2) {
        this.creditCardAddressLine2 = creditCardAddressLine2;
    }

    public String getCreditCardState() {
        return creditCardState;
    }

    public void setCreditCardState(String creditCardState) {
        this.creditCardState = creditCardState;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getDocumentId() {
        return documentId;
    }

    /**
     * Read only by asCreditCardTokenizeBuilder.
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * fromCreditCard also sets this, so choosing a saved card prefills the first name that both
     * debit builders send.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDirectDebitAccountName() {
        return directDebitAccountName;
    }

    /**
     * Sent through setAccountName, separately from the first and last name that the same builder
     * also receives.
     */
    public void setDirectDebitAccountName(String directDebitAccountName) {
        this.directDebitAccountName = directDebitAccountName;
    }

    public String getDirectDebitAccountNumber() {
        return directDebitAccountNumber;
    }

    public void setDirectDebitAccountNumber(String directDebitAccountNumber) {
        this.directDebitAccountNumber = directDebitAccountNumber;
    }

    public String getDirectDebitBankCode() {
        return directDebitBankCode;
    }

    public void setDirectDebitBankCode(String directDebitBankCode) {
        this.directDebitBankCode = directDebitBankCode;
    }

    public String getDirectDebitBankBranchCode() {
        return directDebitBankBranchCode;
    }

    public void setDirectDebitBankBranchCode(String directDebitBankBranchCode) {
        this.directDebitBankBranchCode = directDebitBankBranchCode;
    }

    public String getDirectDebitBankCheckDigit() {
        return directDebitBankCheckDigit;
    }

    public void setDirectDebitBankCheckDigit(String directDebitBankCheckDigit) {
        this.directDebitBankCheckDigit = directDebitBankCheckDigit;
    }

    public String getDirectDebitStreetAddress() {
        return directDebitStreetAddress;
    }

    /**
     * Used as the street by the direct debit builder; the card address lines do not stand in when
     * it is null.
     */
    public void setDirectDebitStreetAddress(String directDebitStreetAddress) {
        this.directDebitStreetAddress = directDebitStreetAddress;
    }

    public String getSepaDirectDebitIBAN() {
        return sepaDirectDebitIBAN;
    }

    /**
     * Read only by the SEPA builder, alongside the names, city, postal code and country.
     */
    public void setSepaDirectDebitIBAN(String sepaDirectDebitIBAN) {
        this.sepaDirectDebitIBAN = sepaDirectDebitIBAN;
    }

    public String getSepaDirectDebitBIC() {
        return sepaDirectDebitBIC;
    }

    public void setSepaDirectDebitBIC(String sepaDirectDebitBIC) {
        this.sepaDirectDebitBIC = sepaDirectDebitBIC;
    }

    public Country getSepaDirectDebitCountry() {
        return sepaDirectDebitCountry;
    }

    /**
     * The SEPA country is kept apart from the card state and the other address text; only the SEPA
     * builder reads it.
     */
    public void setSepaDirectDebitCountry(Country sepaDirectDebitCountry) {
        this.sepaDirectDebitCountry = sepaDirectDebitCountry;
    }
}
