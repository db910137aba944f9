/*
 * Base for list entries whose ordering, equality and hash all come from the sort_key string, so
 * two items of the same class with equal sort keys are interchangeable in sets and sorted lists.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public abstract class ListItem extends JSONBackedObject implements Comparable<ListItem> {

    public ListItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public int compareTo(ListItem another) {
        // Plain string order of sort keys; either item missing a sort key throws
        // NullPointerException.
        return getSortKey().compareTo(another.getSortKey());
    }

    public String getSortKey() {
        return jsonObject.getString("sort_key");
    }

    @Override
    public int hashCode() {
        return getSortKey() != null ? getSortKey().hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ListItem that = (ListItem) other;

        if (getSortKey() != null ? !getSortKey().equals(that.getSortKey()) : that.getSortKey() != null) {
            return false;
        }
        return true;
    }

}
