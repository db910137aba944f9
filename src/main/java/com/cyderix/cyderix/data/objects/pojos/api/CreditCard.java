/*
 * Gson-mapped card record whose fields are filled from the JSON keys named in each SerializedName.
 * Status, card type and country are kept as raw values and turned into enums on every getter call,
 * so each call repeats the lookup. isPreferredCard builds on getCardStatus.
 */
package com.cyderix.cyderix.data.objects.pojos.api;

import com.google.gson.annotations.SerializedName;
import com.cyderix.cyderix.data.enums.store.CardStatus;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.data.enums.user.Country;

public class CreditCard {

    /**
     * Stored as the raw int from "status"; only getCardStatus turns it into a CardStatus.
     */
    @SerializedName("status")
    private int  cardStatus;

    /**
     * Kept as the raw JSON string; getCardType maps it through CardType.enumOf on each call.
     */
    @SerializedName("card_type")
    private String cardType;
    @SerializedName("card_number")
    private String cardNumber;
    @SerializedName("card_month")
    private int  expirationMonth;
    @SerializedName("card_year")
    private int  expirationYear;
    @SerializedName("account_hash")
    private String  accountHash;
    /**
     * Raw country string; getCountry converts it through Country.enumOf when read.
     */
    @SerializedName("country")
    private String country;
    @SerializedName("first_name")
    private String  firstName;
    @SerializedName("last_name")
    private String  lastName;
    @SerializedName("name_on_card")
    private String  nameOnCard;
    @SerializedName("street")
    private String       street;
    @SerializedName("city")
    private String       city;
    @SerializedName("postal_code")
    private String       postalCode;
    /**
     * Filled from "state_abbrev", so it holds whatever that key carries, not a full state name.
     */
    @SerializedName("state_abbrev")
    private String       state;
    @SerializedName("document_id")
    private String documentId;
    @SerializedName("address_first")
    private String addressFirst;
    @SerializedName("address_second")
    private String addressSecond;

    /**
     * Nothing is cached, so each call runs CardType.enumOf on the stored string again.
     */
    public CardType getCardType() {
        return CardType.enumOf(cardType);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public Country getCountry() {
        return Country.enumOf(country);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    /**
     * Converts the int read from "status", so the result reflects the last deserialized value.
     */
    public CardStatus getCardStatus() {
        return CardStatus.enumOf(cardStatus);
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getAddressFirst() {
        return addressFirst;
    }

    public String getAddressSecond() {
        return addressSecond;
    }

    /**
     * True only when the mapped status is exactly CardStatus.PREFERRED; any other status,
     * including whatever enumOf yields for an unmapped int, gives false.
     */
    public boolean isPreferredCard() {
        return getCardStatus() == CardStatus.PREFERRED;
    }
}
