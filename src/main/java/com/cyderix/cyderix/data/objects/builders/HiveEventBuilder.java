/*
 * Tags an analytics event with its id by storing the id's int value under "event_id", and returns
 * the result of set as the builder type T so calls can be chained.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;

public abstract class HiveEventBuilder<T> extends AbstractBuilder<T> {

    @SuppressWarnings("unchecked")
    public T setHiveEventId(AnalyticsEventId hiveEventId) {
        return set("event_id", hiveEventId.intValue());
    }
}
