/*
 * Holds two upsell fields with snake_case names and no setters; each getter returns its field as
 * stored, null until assigned.
 */
package com.cyderix.cyderix.data.objects.json;

public class AddOnUpsellDataObject {
    Integer next_upsell_type;

    Integer upsell_position;

    public Integer getNextUpsellType() {
        return this.next_upsell_type;
    }

    public Integer getUpsellPosition() {
        return this.upsell_position;
    }
}
