/*
 * Exposes a stored payment card read from JSON: the card type and status mapped to enums, the
 * card_number field, the expiry year and month, and the billing name and address fields. isExpired
 * combines the expiry getters with the current date from TimeUtils. No getter changes the JSON.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.store.CardStatus;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.util.TimeUtils;

public class CreditCard extends JSONBackedObject {

    public CreditCard(JsonObject jsonObject) {
        super(jsonObject);
    }

    public CardType getCardType() {
        return CardType.enumOf(this.jsonObject.getString("card_type"));
    }

    public String getCardNumberLastFour() {
        return this.jsonObject.getString("card_number");
    }

    public Integer getExpirationYear() {
        return this.jsonObject.getInteger("card_year");
    }

    public Integer getExpirationMonth() {
        return this.jsonObject.getInteger("card_month");
    }

    public String getAccountHash() {
        return this.jsonObject.getString("account_hash");
    }

    public Country getCountry() {
        return Country.enumOf(this.jsonObject.getString("country"));
    }

    public String getFirstName() {
        return this.jsonObject.getString("first_name");
    }

    public String getLastName() {
        return this.jsonObject.getString("last_name");
    }

    public String getNameOnCard() {
        return this.jsonObject.getString("name_on_card");
    }

    public String getStreet() {
        return this.jsonObject.getString("street");
    }

    public String getCity() {
        return this.jsonObject.getString("city");
    }

    public String getPostalCode() {
        return this.jsonObject.getString("postal_code");
    }

    public String getStateAbbreviation() {
        return this.jsonObject.getString("state_abbrev");
    }

    public String getDocumentId() {
        return this.jsonObject.getString("document_id");
    }

    /**
     * The status is stored as an integer and mapped through CardStatus.enumOf rather than from a
     * string.
     */
    public CardStatus getCardStatus() {
        return CardStatus.enumOf(this.jsonObject.getInteger("status"));
    }

    /**
     * Expired when the current year is past the expiry year, or when it is the same year and the
     * current month is past the expiry month. A card with expiry month 5 therefore still counts as
     * valid during month 5 and expires in month 6. A missing expiry year throws a
     * NullPointerException on unboxing.
     */
    public boolean isExpired() {
        return TimeUtils.currentYear() > this.getExpirationYear() || (TimeUtils.currentYear() == this.getExpirationYear() && TimeUtils.currentMonth() > this.getExpirationMonth());
    }

}
