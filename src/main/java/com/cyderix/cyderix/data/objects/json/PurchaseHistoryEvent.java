/*
 * Reads one purchase history entry: timestamp, id and product type from its
 * "purchase_history_event" object, plus a "sort_key" stored beside that object at the top level.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.payments.ProductType;

public class PurchaseHistoryEvent extends JSONBackedObject {
    public PurchaseHistoryEvent(JsonObject jsonObject) {
        super(jsonObject);
    }

    public Long getTimeStamp() {
        return this.jsonObject.getJSONObject("purchase_history_event").getLong("timestamp");
    }

    public Integer getId() {
        return this.jsonObject.getJSONObject("purchase_history_event").getInteger("id");
    }

    /**
     * Maps "event_type" through ProductType.enumOf, so the result depends on that mapping for
     * unknown strings.
     */
    public ProductType getServiceType() {
        return ProductType.enumOf(this.jsonObject.getJSONObject("purchase_history_event").getString("event_type"));
    }

    public String getSortKey() {
        // Unlike the other getters, this reads from the outer object rather than from
        // purchase_history_event.
        return this.jsonObject.getString("sort_key");
    }
}
