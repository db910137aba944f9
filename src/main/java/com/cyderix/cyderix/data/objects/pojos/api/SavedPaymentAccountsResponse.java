/*
 * Gson wrapper for a payload whose cards sit inside a nested credit_card_set object.
 */
package com.cyderix.cyderix.data.objects.pojos.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SavedPaymentAccountsResponse {

    @SerializedName("credit_card_set")
    private CreditCardSet creditCardSet;

    /**
     * Unwraps the nested set so callers get the list directly; returns null when credit_card_set
     * was absent.
     */
    public List<CreditCard> getSavedCreditCardList() {
       if (creditCardSet == null) {
           return null;
       }
       return creditCardSet.creditCardList;
    }

    private class CreditCardSet {

        @SerializedName("credit_card")
        private List<CreditCard> creditCardList;

    }

}
