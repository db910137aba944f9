package com.cyderix.zaframework.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers for joining objects into strings and for putting
 * values into maps.
 */
public class CollectionUtils {

    /**
     * Returns a string containing the elements of vararg seperated by delimiter.
     * @param delimiter The delimiter between objects in vararg.
     * @param elements The objects to join.
     * @return A string containing each object seperated by the given delimiter, or null is elements is null.
     */
    public static String join(String delimiter, Object... elements) {
        // Null elements are skipped here, so join(", ", "a", null, "b") gives "a, b". A null array
        // returns null.
        if (elements == null) {
            return null;
        }
        List<String> list = new ArrayList<String>(elements.length);
        for (Object obj : elements) {
            if (obj != null) {
                list.add(obj.toString());
            }
        }
        return join(delimiter, list);
    }

    /**
     * Returns a string containing the elements of elements seperated by delimiter.
     * @param delimiter The delimiter between objects in elements.
     * @param elements The objects to join.
     * @return A string containing each object seperated by the given delimiter, or null is elements is null.
     */
    public static String join(String delimiter, Collection<?> elements) {
        // Unlike the varargs form, null elements are kept and appended as "null". An empty
        // collection gives an empty string.
        if (elements == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<?> iter = elements.iterator();
        while (iter.hasNext()) {
            builder.append(iter.next());
            // The delimiter goes only between elements, never after the last, e.g. [1, 2, 3] with
            // "-" gives "1-2-3".
            if (iter.hasNext()) {
                builder.append(delimiter);
            }
        }
        return builder.toString();
    }

    /**
     * Puts a value into a map if the map and value are not null. If either is null, the map is unchanged.
     * @param map The map to add the value to.
     * @param key The key to associate with the value.
     * @param value The value to add, held with the given key.
     */
    public static void putIfNotNull(@SuppressWarnings("rawtypes") Map map, Object key, Object value) {
        // A null key still reaches map.put, and whether it is accepted depends on the map.
        if (map != null && value != null) {
            map.put(key, value);
        }
    }
}
