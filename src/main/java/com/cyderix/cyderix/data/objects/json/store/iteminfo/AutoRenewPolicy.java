/*
 * Gson binding for an auto-renew policy text block: six named JSON members, each mapped to a small
 * wrapper type that carries a cdata string. Only Gson fills the fields, by reflection. There are
 * no setters, so values stay as parsed and any missing member reads as null.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoRenewPolicy {
    @Expose
    @SerializedName("header")
    private Header header;

    /**
     * short_value, partial_value and value are separate members with distinct types, each bound
     * independently; one being present implies nothing about the others.
     */
    @Expose
    @SerializedName("short_value")
    private ShortValue shortValue;

    @Expose
    @SerializedName("partial_value")
    private PartialValue partialValue;

    @Expose
    @SerializedName("value")
    private Value value;

    @Expose
    @SerializedName("description")
    private Description description;

    /**
     * Declared last but returned by the first getter; field order has no effect on how Gson binds
     * members.
     */
    @Expose
    @SerializedName("title")
    private Title title;

    /**
     *
     * @return
     *     The title
     */
    public Title getTitle() {
        return title;
    }

    /**
     *
     * @return
     *     The header
     */
    public Header getHeader() {
        return header;
    }

    /**
     *
     * @return
     *     The shortValue
     */
    public ShortValue getShortValue() {
        return shortValue;
    }

    /**
     *
     * @return
     *     The partialValue
     */
    public PartialValue getPartialValue() {
        return partialValue;
    }

    /**
     *
     * @return
     *     The value
     */
    public Value getValue() {
        return value;
    }

    /**
     *
     * @return
     *     The description
     */
    public Description getDescription() {
        return description;
    }

}
