package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a country with ISO code and text data.
 */
public final class CountryObject {

    @SerializedName("iso")
    @Expose
    private String iso;
    @SerializedName("cdata")
    @Expose
    private String cdata;

    public final String getIso() {
        return this.iso;
    }

    public final String getCdata() {
        return this.cdata;
    }
}
