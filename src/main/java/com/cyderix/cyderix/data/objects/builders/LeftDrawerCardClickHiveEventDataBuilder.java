/*
 * Records the clicked drawer card under the capitalised key "Click" through one chainable setter.
 */
package com.cyderix.cyderix.data.objects.builders;

public class LeftDrawerCardClickHiveEventDataBuilder extends HiveEventDataBuilder<LeftDrawerCardClickHiveEventDataBuilder> {
    public LeftDrawerCardClickHiveEventDataBuilder() {
    }

    public LeftDrawerCardClickHiveEventDataBuilder setCard(String card) {
        return set("Click", card);
    }
}
