/*
 * Base for sortable list items built on ZObject descriptors. Each item registers a top-level
 * "sort_key", and subclasses add descriptors relative to their own root JSON object, which
 * putDescriptors re-roots under getRootJSONObjectName(). Ordering, equality and hashing use only
 * the sort key string. equals additionally requires the same concrete class.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public abstract class ZListItem extends ZObject implements Comparable<ZListItem> {

    public ZListItem(JsonObject rootJsonObject) {
        super(rootJsonObject);
    }

    /**
     * Registers sort_key, gathers the subclass descriptors into a scratch map, then prefixes each
     * name chain with the root object name. Example: chain {"name"} with root "profile" becomes
     * {"profile","name"}. Only SimpleDescriptor is handled; any other descriptor type throws
     * RuntimeException.
     */
    @Override
    protected Class<? extends DescriptorKey> putDescriptors(DescriptorMap descriptors) {
        // sort key
        DescriptorKey descriptorKeyForSortKey = this.getDescriptorKeyForSortKey();
        // The sort key sits at the item's top level, so its chain is not prefixed with the root
        // name.
        String[]      jsonNameChainForSortKey = {"sort_key"};
        descriptors.put(descriptorKeyForSortKey, String.class, jsonNameChainForSortKey);

        // additional list item descriptors
        DescriptorMap listItemDescriptors = new DescriptorMap();
        putListItemDescriptors(listItemDescriptors);

        // update json name chain in descriptors
        for (DescriptorKey descriptorKey : listItemDescriptors.getKeys()) {
            Descriptor descriptor = listItemDescriptors.get(descriptorKey);

            if (descriptor instanceof SimpleDescriptor) {
                SimpleDescriptor simpleDescriptor = (SimpleDescriptor) descriptor;
                String[] jsonNameChain = simpleDescriptor.getNameChain();
                // The new array is one slot longer so the root name goes at index 0, ahead of the
                // copied chain.
                String[] newJsonNameChain = new String[jsonNameChain.length + 1];
                newJsonNameChain[0] = getRootJSONObjectName();
                System.arraycopy(jsonNameChain, 0, newJsonNameChain, 1, jsonNameChain.length);

                descriptors.put(descriptorKey, simpleDescriptor.getObjectClass(), newJsonNameChain);
            }
            else {
                throw new RuntimeException("ZListItem currently does not support " + descriptor.getClass());
            }
        }

        return getDescriptorKeyClass();
    }

    /**
     * Orders items by lexical comparison of their sort keys; both items need a non-null sort key.
     */
    @Override
    public int compareTo(ZListItem other) {
        return this.getSortKey().compareTo(other.getSortKey());
    }

    @Override
    public int hashCode() {
        // A null sort key hashes to 0, consistent with equals treating two null keys as equal.
        return this.getSortKey() != null ? this.getSortKey().hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so items of different subclasses that share a sort
        // key are not equal.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        ZListItem item = (ZListItem) obj;
        if (this.getSortKey() != null ? !this.getSortKey().equals(item.getSortKey()) : item.getSortKey() != null) {
            return false;
        }

        return true;
    }

    protected abstract Class<? extends DescriptorKey> getDescriptorKeyClass();

    /**
     * Names the JSON object under which the subclass descriptor chains are nested.
     */
    protected abstract String getRootJSONObjectName();

    /**
     * Subclasses register chains relative to the root object; putDescriptors prefixes them
     * afterwards.
     */
    protected abstract void putListItemDescriptors(DescriptorMap descriptors);

    /**
     * The key under which sort_key is registered and later read back by getSortKey.
     */
    protected abstract DescriptorKey getDescriptorKeyForSortKey();

    public String getSortKey() {
        return this.getString(this.getDescriptorKeyForSortKey());
    }

}
