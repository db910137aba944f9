package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the auto-renew policy text blocks; every part may be null when absent from the
 * JSON.
 */
public final class AutoRenewPolicy {

    @SerializedName("value")
    @Expose
    private Value value;
    @SerializedName("short_value")
    @Expose
    private ShortValue shortValue;
    @SerializedName("partial_value")
    @Expose
    private PartialValue partialValue;
    @SerializedName("title")
    @Expose
    private Title title;
    @SerializedName("header")
    @Expose
    private Header header;
    @SerializedName("description")
    @Expose
    private Description description;

    /**
     * These getters return null for missing parts, so callers check before reading text.
     */
    public final Title getTitle() {
        return this.title;
    }

    public final Header getHeader() {
        return this.header;
    }

    public final ShortValue getShortValue() {
        return this.shortValue;
    }

    public final PartialValue getPartialValue() {
        return this.partialValue;
    }

    public final Value getValue() {
        return this.value;
    }

    public final Description getDescription() {
        return this.description;
    }
}
