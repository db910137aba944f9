/*
 * Gson wrapper whose credit_card object maps to one CreditCard instance.
 */
package com.cyderix.cyderix.data.objects.pojos.api;

import com.google.gson.annotations.SerializedName;

public class ValidateCreditCardResponse {

    @SerializedName("credit_card")
    private CreditCard creditCard;

    public CreditCard getCreditCard() {
        return creditCard;
    }
}
