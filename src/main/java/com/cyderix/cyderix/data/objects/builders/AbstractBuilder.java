/*
 * Key-value store shared by the builders: subclasses write named values with set and read them
 * with get, and callers take a snapshot with asMap. set returns this cast to T so setters can
 * chain.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.zaframework.collections.CollectionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBuilder<T> implements Serializable {

    private HashMap<String, Object> map = new HashMap<String, Object>();

    protected Object get(String key) {
        return map.get(key);
    }

    /**
     * T must be the subclass itself, or the unchecked cast fails where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    protected T set(String key, Object value) {
        // Writing goes through CollectionUtils instead of a direct map put.
        CollectionUtils.putIfNotNull(map, key, value);
        return (T) this;
    }

    public Map<String, Object> asMap() {
        // Returns a new HashMap on each call, so changing it leaves the builder untouched; the
        // values themselves are shared.
        return new HashMap<String, Object>(map);
    }
}
