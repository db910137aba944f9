/*
 * Uses the same two keys as the furthest-right builder: the page string goes under "Location" and
 * the guid under "GUID". Each setter returns the builder.
 */
package com.cyderix.cyderix.data.objects.builders;

public class PagerProfileNavClickEventDataBuilder extends HiveEventDataBuilder<PagerProfileNavClickEventDataBuilder> {
    public PagerProfileNavClickEventDataBuilder setProfilePage(String page) {
        set("Location", page);
        return this;
    }

    public PagerProfileNavClickEventDataBuilder setGuid(String guid) {
        set("GUID", guid);
        return this;
    }
}
