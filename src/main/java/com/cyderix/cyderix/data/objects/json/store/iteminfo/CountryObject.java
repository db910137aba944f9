/*
 * Gson binding for a country entry with an iso code and a cdata string; only deserialization sets
 * the fields, and the getters read them back.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryObject {

    @Expose
    @SerializedName("iso")
    private String iso;
    @Expose
    @SerializedName("cdata")
    private String cdata;

    /**
     *
     * @return
     *     The iso
     */
    public String getIso() {
        return iso;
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
