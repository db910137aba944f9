/*
 * Gson binding for a cost: raw_cost as a Double, localized_cost as a string and a cdata string,
 * each mapped through @SerializedName and null when the member is absent.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cost {
    /**
     * A boxed Double, so an absent raw_cost stays null rather than becoming 0.
     */
    @Expose
    @SerializedName("raw_cost")
    private Double rawCost;
    @Expose
    @SerializedName("localized_cost")
    private String localizedCost;
    @Expose
    @SerializedName("cdata")
    private String cdata;

    /**
     * 
     * @return
     *     The rawCost
     */
    public Double getRawCost() {
        return rawCost;
    }

    /**
     * 
     * @return
     *     The localizedCost
     */
    public String getLocalizedCost() {
        return localizedCost;
    }

    /**
     * 
     * @return
     *     The cdata
     */
    public String getCdata() {
        return cdata;
    }

}
