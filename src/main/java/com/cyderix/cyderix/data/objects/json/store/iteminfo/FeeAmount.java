/*
 * Gson binding for a fee: value and type read as Integer, plus a cdata string. Boxed Integers keep
 * a missing value or type as null rather than 0.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeAmount {
    /**
     * A fractional JSON number here fails Gson's Integer parse, because the field accepts whole
     * numbers only.
     */
    @Expose
    @SerializedName("value")
    private Integer value;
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
    public Integer getValue() {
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
