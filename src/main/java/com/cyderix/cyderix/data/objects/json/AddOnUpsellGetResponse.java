/*
 * Wraps a single upsell data object, returned as stored and null until its field is assigned.
 */
package com.cyderix.cyderix.data.objects.json;

public class AddOnUpsellGetResponse {
    AddOnUpsellDataObject add_on_upsell_data;

    public AddOnUpsellDataObject getAddOnUpsellData() {
        return this.add_on_upsell_data;
    }
}
