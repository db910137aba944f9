package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the sale terms text blocks; it also has a subtitle, unlike the auto-renew policy.
 */
public final class SaleTos {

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
    @SerializedName("sub_title")
    @Expose
    private SubTitle subTitle;
    @SerializedName("header")
    @Expose
    private Header header;
    @SerializedName("description")
    @Expose
    private Description description;

    /**
     * These getters return null when the part is missing from the JSON.
     */
    public final Title getTitle() {
        return this.title;
    }

    public final SubTitle getSubTitle() {
        return this.subTitle;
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
