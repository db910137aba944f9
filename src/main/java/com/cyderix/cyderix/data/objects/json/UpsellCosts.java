/*
 * Pulls credit costs for two upsell actions out of a JSON array of typed cost entries. Each getter
 * rescans the whole array before returning its field, since lazyLoadCosts keeps no loaded flag.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.EventType;

import java.util.Iterator;

/**
 * Each upsell action is associated with a credit cost.
 * This is a collection of these costs.
 */
public class UpsellCosts {

    private JsonArray jsonArray;

    private Integer deliveryConfirmationCost;

    private Integer specialDeliveryCost;

    public UpsellCosts(JsonArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public Integer getDeliveryConfirmationCost() {
        lazyLoadCosts();
        return deliveryConfirmationCost;
    }

    public Integer getSpecialDeliveryCost() {
        lazyLoadCosts();
        return specialDeliveryCost;
    }

    private void lazyLoadCosts() {

        Iterator<JsonObject> iter = jsonArray.iterator();
        while (iter.hasNext()) {

            JsonObject jsonObject = iter.next();
            Integer cost = jsonObject.getInteger("cost_coins");

            // Delivery confirmation is recognised through EventType.enumOf, special delivery by
            // its literal type string; if several entries share a type the last one wins, and a
            // type with no entry leaves its cost null.
            if (EventType.enumOf(jsonObject.getString("type")) == EventType.DELIVERY_CONFIRMATION) {
                deliveryConfirmationCost = cost;
            } else if ("special_delivery".equals(jsonObject.getString("type"))) {
                specialDeliveryCost = cost;
            }
        }
    }

    @Override
    public String toString() {
        return jsonArray.toString();
    }
}
