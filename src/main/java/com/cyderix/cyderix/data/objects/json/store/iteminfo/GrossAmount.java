/*
 * Gson binding that pairs a gross numeric value, read as a Double, with its cdata string; each is
 * null when the member is absent.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrossAmount {
    @Expose
    @SerializedName("value")
    private Double value;
    @Expose
    @SerializedName("cdata")
    private String cdata;

    /**
     * 
     * @return
     *     The value
     */
    public Double getValue() {
        return value;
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
