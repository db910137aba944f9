/*
 * Models a store group of items tied to a payment type, decoded from the group's "id" string. The
 * group also carries a count, a type, a tax warning text, and its items under group_item_set →
 * group_item. The items are wrapped once into a cached list, which each `getGroupItems` call sorts
 * by priority before returning it.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.payments.PaymentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StoreItemGroup extends JSONBackedObject
{
    /**
     * Filled on first use and then reused. It is a plain `ArrayList`, not a read-only view.
     */
    private List<StoreGroupItem> groupItems;

    public StoreItemGroup(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    public PaymentType getPaymentType()
    {
        return PaymentType.enumOf(jsonObject.getString("id"));
    }

    public Integer getCount()
    {
        return jsonObject.getInteger("count");
    }

    public String getType()
    {
        return jsonObject.getString("type");
    }

    public List<StoreGroupItem> getGroupItems()
    {
        if (groupItems == null)
        {
            groupItems = new ArrayList<StoreGroupItem>();
            JsonArray itemSet = jsonObject.getJSONObject("group_item_set").getJSONArray("group_item");
            final Iterator<JsonObject> iterator = itemSet.iterator();
            while (iterator.hasNext())
            {
                JsonObject nextItem = iterator.next();
                JsonObject item = nextItem;
                groupItems.add(new StoreGroupItem(item));
            }
        }

        // The sort runs on every call, not only when the list is built, so it reorders the cached
        // list in place each time.
        Collections.sort(groupItems);

        return groupItems;
    }

    public String getTaxFeeWarning()
    {
        return jsonObject.getCData("tax_fee_warning");
    }
}
