/*
 * Wraps one carousel entry from JSON and exposes a person's guid, a timestamp and an unlock cost
 * through descriptor keys. It supplies its hooks to the base ZListItem: the "interest" root object
 * name, SORT_KEY as the sort key, and descriptors for its three fields.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class CarouselListItem extends ZListItem {

    protected enum DescriptorKey implements ZObject.DescriptorKey {
        SORT_KEY,
        GUID,
        TIMESTAMP,
        UNLOCK_COST
    }

    public CarouselListItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> getDescriptorKeyClass() {
        return CarouselListItem.DescriptorKey.class;
    }

    @Override
    protected ZObject.DescriptorKey getDescriptorKeyForSortKey() {
        return DescriptorKey.SORT_KEY;
    }

    @Override
    protected String getRootJSONObjectName() {
        // Each item is nested under "interest", holding "guid" and "personals_user_ref"
        return "interest";
    }

    @Override
    protected void putListItemDescriptors(DescriptorMap descriptors) {
        // The GUID descriptor is given two names, "personals_user_ref" and "guid"; how the two are
        // combined to find the value is decided inside DescriptorMap.
        descriptors.put(DescriptorKey.GUID, String.class, "personals_user_ref", "guid");
        descriptors.put(DescriptorKey.TIMESTAMP, Long.class, "timestamp");
        descriptors.put(DescriptorKey.UNLOCK_COST, Integer.class, "unlock_cost");
    }

    public String getGuid() {
        return getString(DescriptorKey.GUID);
    }

    public Long getTimeStamp() {
        return getLong(DescriptorKey.TIMESTAMP);
    }

    public Integer getUnlockCost() {
        return getInteger(DescriptorKey.UNLOCK_COST);
    }
}
