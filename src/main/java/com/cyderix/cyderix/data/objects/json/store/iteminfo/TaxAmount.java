/*
 * Gson binding for a tax: value as a Float, type as an Integer and a cdata string, each null when
 * absent.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaxAmount {

    /**
     * A Float, unlike the Double in the other amount classes, so the value keeps only single
     * precision.
     */
    @Expose
    @SerializedName("value")
    private Float value;
    @Expose
    @SerializedName("type")
    private Integer type;
    @Expose
    @SerializedName("cdata")
    private String cdata;

    /**
     *
     * @return
     *     The value
     */
    public Float getValue() {
        return value;
    }

    /**
     *
     * @return
     *     The type
     */
    public Integer getType() {
        return type;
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
