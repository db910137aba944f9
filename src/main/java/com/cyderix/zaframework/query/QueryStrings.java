package com.cyderix.zaframework.query;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A utility class for creating various formats of query strings
 */
public class QueryStrings {

    /**
     * Encodes a Map into a query string
     * <p>
     * Each key-value pair is separated with an ampersand (&). The key and value are separated with an equals sign (=) and URL-encoded.
     */
    public static String toQueryString(Map<String, ?> params) {

        // Null and empty maps both give an empty string, never null.
        StringBuilder sb = new StringBuilder();

        if (params == null || params.isEmpty()) {
            return sb.toString();
        }

        // Pairs follow the map's iteration order, so a HashMap gives no fixed order. An "&" goes
        // before each pair written once output exists, so a null value or empty collection leaves
        // none behind.
        for (Map.Entry<String, ?> key : params.entrySet()) {
            String keyName = key.getKey();
            Object paramValue = key.getValue();

            if (paramValue != null) {
                // A collection value expands to one "key[]=item" pair per item, e.g. tags -> [a,
                // b] gives "tags[]=a&tags[]=b". The [] suffix is appended unencoded so
                // parseQueryString can recognise it. Items must be non-null because toString is
                // called on each.
                if (paramValue instanceof Collection<?>) {
                    for (Object collectionItem : (Collection<?>) paramValue) {
                        if (sb.length() > 0) {
                            sb.append("&");
                        }

                        sb.append(Uri.encode(keyName));
                        sb.append("[]=");
                        sb.append(Uri.encode(collectionItem.toString()));
                    }
                } else {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }

                    sb.append(Uri.encode(keyName));
                    sb.append("=");
                    sb.append(Uri.encode(paramValue.toString()));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Encodes a List into a query string
     * <p>
     * Each key-value pair is separated with an ampersand (&). The key and value are separated with an equals sign (=) and URL-encoded.
     */
    public static String toQueryString(List<NameValuePair> params) {

        // Null and empty lists give an empty string. Pairs keep list order, and a repeated name is
        // written each time it appears.
        StringBuilder sb = new StringBuilder();

        if (params == null || params.size() == 0) {
            return sb.toString();
        }

        boolean isFirst = true;

        for (NameValuePair keyValuePair : params) {
            if (!isFirst) {
                sb.append("&");
            }
            isFirst = false;

            String key = keyValuePair.getName();
            String value = keyValuePair.getValue();

            sb.append(Uri.encode(key));
            sb.append("=");
            sb.append(Uri.encode(value));
        }

        return sb.toString();
    }

    /**
     * Converts a {@link Map} to a list of {@link NameValuePair} objects
     * */
    public static List<NameValuePair> toNameValuePairs(Map<String, ?> params) {

        // A null map returns null, while an empty map returns an empty list. Entries with null
        // values add no pair.
        if (params == null) {
            return null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>(params.size());
        if (params.isEmpty()) {
            return pairs;
        }

        for (Map.Entry<String, ?> key : params.entrySet()) {
            String keyName = key.getKey();
            Object paramValue = key.getValue();

            if (paramValue != null) {
                // Collection values become one pair per item named key + "[]". This is the form
                // toQueryString writes and parseQueryString reads back as a list.
                if (paramValue instanceof Collection<?>) {
                    for (Object collectionItem : (Collection<?>) paramValue) {
                        pairs.add(new BasicNameValuePair((keyName + "[]"), collectionItem.toString()));
                    }
                } else {
                    pairs.add(new BasicNameValuePair(keyName, paramValue.toString()));
                }
            }
        }

        return pairs;
    }

    /**
     * Parses a query string into a Map
     * <p>
     * The query string is in format <code>key=value&key=value</code> and the result is in format <code>key -> value</code>.
  	 * <p>
     * For keys ending in <code>[]</code>, the value is a <code>java.util.List<String></code>. For all other keys, the value is a <code>String</code>.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseQueryString(String query) {

        // Unlike the encoders, a null query returns null rather than an empty result. An empty
        // query gives an empty map.
        if (query == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<String, Object>();

        // Split key-value pairs into distinct Strings
        String[] rawParams = query.isEmpty() ? new String[0] : query.split("&");

        for (String rawParam : rawParams) {
            // Split each key-value pair into a key and value
            String[] paramChunks = rawParam.split("=", -1);

            // Exactly one "=" is required, so "a=b=c" (three chunks) throws. Split keeps trailing
            // empty strings, so "a=" gives two chunks with an empty value.
            if (paramChunks.length != 2) {
                throw new IllegalArgumentException(String.format("Malformed query string \"%s\" ( is there a missing \"=\"? )", query));
            }

            // Ensure the key and value are decoded properly
            String key = Uri.decode(paramChunks[0]);
            String value = Uri.decode(paramChunks[1]);

            if (key == null || value == null) {
                throw new IllegalArgumentException(String.format("Malformed query string \"%s\" ( is there a poorly encoded key or value? )", query));
            }

            // The key is any ordinary String for key -> value pairs, otherwise it is a String of the form "collectionName[]" for key -> collection
            if (!key.contains("[]")) {
                // A repeated plain key keeps the last value.
                params.put(key, value);
            } else {
                // The collection name is everything before the first '[', so "ids[]" is stored
                // under "ids".
                String collectionName = key.substring(0, key.indexOf('['));

                if (!params.containsKey(collectionName)) {
                    params.put(collectionName, new ArrayList<String>());
                }

                List<String> collection;
                try {
                    // This cast fails only when a plain value was stored under the same name
                    // first. A plain key that comes after "name[]" replaces the list instead.
                    collection = (List<String>) params.get(collectionName);
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException(String.format("Malformed query string \"%s\" ( does the same key represent both a solitary item and array? )", query));
                }

                collection.add(value);
            }
        }

        return params;
    }
}
