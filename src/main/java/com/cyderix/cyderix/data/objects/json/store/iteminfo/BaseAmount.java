/*
 * Gson binding that pairs a numeric value, read as a Double, with a cdata string from the same
 * object; each is null when absent.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseAmount {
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
