/*
 * Stores the visibility type under "type"; setType returns this explicitly, which is the same
 * object set would return.
 */
package com.cyderix.cyderix.data.objects.builders;

public class HideAndSeekChangeVisibilityEventDataBuilder extends HiveEventDataBuilder<HideAndSeekChangeVisibilityEventDataBuilder> {

    public HideAndSeekChangeVisibilityEventDataBuilder() {
        super();
    }

    public HideAndSeekChangeVisibilityEventDataBuilder setType(String locationType) {
        set("type", locationType);

        return this;
    }
}
