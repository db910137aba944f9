/*
 * Gson binding for the single cdata string of a title member, shared by both policy text blocks.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Title {

    @Expose
    @SerializedName("cdata")
    private String cdata;

    /**
     *
     * @return
     *     The cdata
     */
    public String getCdata() {
        return cdata;
    }

}
