/*
 * Models one purchasable item in a store group: display texts, offered-service and item ids, and a
 * priority. Items order themselves by priority, and `StoreItemGroup` uses that ordering to sort
 * its list.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class StoreGroupItem extends JSONBackedObject implements Comparable<StoreGroupItem>
{

    public StoreGroupItem(JsonObject jsonObject)
    {
        super(jsonObject);
    }

    public String getTitle()
    {
        return jsonObject.getCData("title");
    }

    public String getSavings()
    {
        return jsonObject.getCData("savings");
    }

    public Integer getOfferedService()
    {
        return jsonObject.getInteger("offered_service");
    }

    public Integer getPriority()
    {
        return jsonObject.getInteger("priority");
    }

    public Integer getItemId()
    {
        return jsonObject.getInteger("item_id");
    }

    @Override
    public int compareTo(StoreGroupItem that)
    {
        // Comparing with null reports "equal" rather than throwing.
        if (that == null)
        {
            return 0;
        }

        // Lower priority numbers sort first. For example, an item with priority 1 comes before one
        // with priority 3.
        return this.getPriority().compareTo(that.getPriority());
    }
}
