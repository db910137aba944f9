/*
 * Records a profile details click by storing the given guid under the key "GUID" and returning the
 * builder.
 */
package com.cyderix.cyderix.data.objects.builders;

public class PagerProfileDetailsClickEventDataBuilder extends HiveEventDataBuilder<PagerProfileDetailsClickEventDataBuilder> {
    public PagerProfileDetailsClickEventDataBuilder setGuid(String guid) {
        set("GUID", guid);
        return this;
    }
}
