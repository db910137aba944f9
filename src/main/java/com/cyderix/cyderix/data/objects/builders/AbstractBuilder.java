package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.zaframework.collections.LocaleFormatter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for string-keyed parameter maps. Setters return this as T so calls can be chained.
 */
public abstract class AbstractBuilder<T> implements Serializable {

    private HashMap<String, Object> map = new HashMap<String, Object>();

    protected Object get(String key) {
        return map.get(key);
    }

    @SuppressWarnings("unchecked")
    protected T set(String key, Object value) {
        // Writing goes through LocaleFormatter instead of a direct map put.
        LocaleFormatter.putIfNotNull(map, key, value);
        return (T) this;
    }

    /**
     * Returns a copy, so changing it does not affect the builder.
     */
    public Map<String, Object> asMap() {
        return new HashMap<String, Object>(map);
    }
}
