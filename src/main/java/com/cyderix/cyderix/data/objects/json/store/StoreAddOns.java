/*
 * Gson binding that maps the add_on_set member to an AddOnSet; the getter returns null when that
 * member is absent.
 */
package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreAddOns {

    @Expose
    @SerializedName("add_on_set")
    private AddOnSet addOnSet;

    /**
     *
     * @return
     *     The addOnSet
     */
    public AddOnSet getAddOnSet() {
        return addOnSet;
    }

}
