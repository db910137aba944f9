/*
 * Event data holding the crush sender count under "crush_sender_count"; the int is stored as an
 * Integer and becomes a string such as "3" in getJSONData.
 */
package com.cyderix.cyderix.data.objects.builders;

public final class CarouselPlusPaywallInboxViewEventBuilder extends HiveEventDataBuilder<CarouselPlusPaywallInboxViewEventBuilder> {
    public final CarouselPlusPaywallInboxViewEventBuilder setCrushSenderCount(int count) {
        return this.set("crush_sender_count", count);
    }

    public CarouselPlusPaywallInboxViewEventBuilder() {
    }
}
