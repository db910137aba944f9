/*
 * Stores a device orientation string under the "orientation" key and returns this, so calls can be
 * chained.
 */
package com.cyderix.cyderix.data.objects.builders;

public class OrientationEventDataBuilder extends HiveEventDataBuilder<OrientationEventDataBuilder> {
    public OrientationEventDataBuilder setOrientation(String orientation) {
        set("orientation", orientation);
        return this;
    }
}
