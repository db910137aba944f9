package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model wrapping the "add_on" array.
 */
public class AddOnSet {

    @SerializedName("add_on")
    @Expose
    private List<AddOnV2> addOn = null;

    /**
     * Null when the field is absent from the JSON.
     */
    public List<AddOnV2> getAddOnList() {
        return addOn;
    }
}
