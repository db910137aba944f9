/*
 * Gson-mapped response that holds the store's add-on set from add_on_set. @Expose keeps the field
 * in Gson setups that include only exposed fields.
 */
package com.cyderix.cyderix.data.objects.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyderix.cyderix.data.objects.json.store.AddOnSet;

public class StoreAddOns {
    @Expose
    @SerializedName("add_on_set")
    private AddOnSet addOnSet;

    public AddOnSet getAddOnSet() {
        return addOnSet;
    }
}
