/*
 * Stores the profile page string under the key "Location" and the guid under "GUID". Both setters
 * return this, so calls chain in any order.
 */
package com.cyderix.cyderix.data.objects.builders;

public class PagerProfileFurthestRightEventDataBuilder extends HiveEventDataBuilder<PagerProfileFurthestRightEventDataBuilder> {
    public PagerProfileFurthestRightEventDataBuilder setProfilePage(String page) {
        set("Location", page);
        return this;
    }

    public PagerProfileFurthestRightEventDataBuilder setGuid(String guid) {
        set("GUID", guid);
        return this;
    }
}
