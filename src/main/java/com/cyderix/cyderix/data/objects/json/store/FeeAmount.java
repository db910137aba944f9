package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a fee with value, type and text; the value here is an integer.
 */
public final class FeeAmount {

    @SerializedName("value")
    @Expose
    private Integer value;
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("cdata")
    @Expose
    private String cdata;

    public final Integer getValue() {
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
