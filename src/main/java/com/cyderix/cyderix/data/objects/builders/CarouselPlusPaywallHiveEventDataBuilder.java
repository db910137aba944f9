/*
 * Event data with one chainable setter that stores the entry point under "entry_point";
 * getJSONData sends it as a string.
 */
package com.cyderix.cyderix.data.objects.builders;

public class CarouselPlusPaywallHiveEventDataBuilder extends HiveEventDataBuilder<CarouselPlusPaywallHiveEventDataBuilder> {

    public CarouselPlusPaywallHiveEventDataBuilder() {
    }

    public CarouselPlusPaywallHiveEventDataBuilder setEntryPoint(String entryPoint) {
        return set("entry_point", entryPoint);
    }
}
