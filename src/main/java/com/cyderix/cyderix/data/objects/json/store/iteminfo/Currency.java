/*
 * Gson binding for a currency, with iso and symbol strings mapped from members of the same names;
 * absent members read as null.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Currency {

    @Expose
    @SerializedName("iso")
    private String iso;
    @Expose
    @SerializedName("symbol")
    private String symbol;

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
     *     The symbol
     */
    public String getSymbol() {
        return symbol;
    }

}
