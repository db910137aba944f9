package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a cost with the raw number, a localized string and text data.
 */
public final class Cost {

    @SerializedName("raw_cost")
    @Expose
    private Double rawCost;
    @SerializedName("localized_cost")
    @Expose
    private String localizedCost;
    @SerializedName("cdata")
    @Expose
    private String cdata;

    public final Double getRawCost() {
        return this.rawCost;
    }

    /**
     * Any field left out of the JSON returns null.
     */
    public final String getLocalizedCost() {
        return this.localizedCost;
    }

    public final String getCdata() {
        return this.cdata;
    }
}
