package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base for single-field JSON objects that carry only "cdata" text.
 */
public class StringDataClass {

    @SerializedName("cdata")
    @Expose
    private String cdata;

    /**
     * Final, so every subclass reads the text the same way; returns null if absent.
     */
    public final String getCdata() {
        return this.cdata;
    }
}
