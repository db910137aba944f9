package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the gross amount: numeric value and its text form.
 */
public final class GrossAmount {

    @SerializedName("value")
    @Expose
    private Double value;
    @SerializedName("cdata")
    @Expose
    private String cdata;

    public final Double getValue() {
        return this.value;
    }

    public final String getCdata() {
        return this.cdata;
    }
}
