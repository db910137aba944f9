/*
 * Represents a list item that carries no data of its own. It wraps a fresh JsonObject, declares an
 * enum with no keys, adds no descriptors, gives an empty root object name and returns null for the
 * sort key, so every ZListItem hook has nothing to read.
 */
package com.cyderix.cyderix.data.objects.items;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.ZListItem;
import com.cyderix.cyderix.data.objects.json.ZObject;

public class UpsellListItem extends ZListItem {

    protected enum DescriptorKey implements ZObject.DescriptorKey {
    }

    public UpsellListItem() {
        super(new JsonObject());
    }

    @Override
    protected void putListItemDescriptors(ZObject.DescriptorMap descriptors) {
    }

    @Override
    protected String getRootJSONObjectName() {
        return "";
    }

    @Override
    protected ZObject.DescriptorKey getDescriptorKeyForSortKey() {
        return null;
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> getDescriptorKeyClass() {
        return UpsellListItem.DescriptorKey.class;
    }
}
