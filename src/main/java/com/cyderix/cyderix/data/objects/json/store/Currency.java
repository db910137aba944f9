package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a currency's ISO code and display symbol.
 */
public final class Currency {

    @SerializedName("iso")
    @Expose
    private String iso;
    @SerializedName("symbol")
    @Expose
    private String symbol;

    public final String getIso() {
        return this.iso;
    }

    public final String getSymbol() {
        return this.symbol;
    }
}
