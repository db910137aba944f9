package com.cyderix.cyderix.data.objects.json;

/**
 * Plain holder whose fields are filled by name from the JSON keys, so the field names must match
 * them exactly.
 */
public class AddOnUpsellDataObject {
    Long next_upsell_type;

    Long upsell_position;

    public Long getNextUpsellType() {
        return this.next_upsell_type;
    }

    public Long getUpsellPosition() {
        return this.upsell_position;
    }
}
