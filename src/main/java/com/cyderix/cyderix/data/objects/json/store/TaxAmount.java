package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a tax amount; its value is a float, unlike the double amounts.
 */
public final class TaxAmount {

    @SerializedName("value")
    @Expose
    private Float value;
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("cdata")
    @Expose
    private String cdata;

    public final Float getValue() {
        return this.value;
    }

    /**
     * The type code is passed through without conversion.
     */
    public final Integer getType() {
        return this.type;
    }

    public final String getCdata() {
        return this.cdata;
    }
}
