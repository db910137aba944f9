/*
 * Gson binding for a terms-of-sale text block with seven named members, each mapped to a wrapper
 * type that carries one cdata string. Only Gson deserialization sets the values. There are no
 * setters, and a missing member leaves its field null.
 */
package com.cyderix.cyderix.data.objects.json.store.iteminfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleTos {

    /**
     * Header, ShortValue, PartialValue, Value, Description and Title are the same wrapper types
     * AutoRenewPolicy uses, so both blocks deserialize through identical classes.
     */
    @Expose
    @SerializedName("header")
    private Header header;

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

    @Expose
    @SerializedName("title")
    private Title title;

    /**
     * sub_title is the one member this block has that the auto-renew policy block lacks.
     */
    @Expose
    @SerializedName("sub_title")
    private SubTitle subTitle;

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
     *     The subTitle
     */
    public SubTitle getSubTitle() {
        return subTitle;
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
