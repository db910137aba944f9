/*
 * Deep-merges one org.json object into another in place; JSONObject.merge calls it on a private
 * copy.
 */
package com.cyderix.zaframework.lang;

import java.util.Iterator;

import org.json.JSONException;

public class JSONUtils {
	
	// Merges from into to in place; nested objects are merged recursively, other values overwritten
	public static void merge(final org.json.JSONObject to, final org.json.JSONObject from)
	    throws JSONException {
		// A null on either side makes the merge a no-op.
		if (to == null || from == null) {
			return;
		}
		
		@SuppressWarnings("unchecked") final Iterator<String> keyIterator = from.keys();
		while (keyIterator.hasNext()) {
			final String key = keyIterator.next();
			final Object value = from.opt(key);
			
			if (!to.has(key)) {
				to.put(key, value);
			} else {
				final Object toValue = to.opt(key);
				// When both values are objects, the merge recurses: to {"a":{"x":1}} with from
				// {"a":{"y":2}} gives {"a":{"x":1,"y":2}}. Any other clash, such as an object
				// against an array, takes from's value.
				if (toValue instanceof org.json.JSONObject && value instanceof org.json.JSONObject) {
					final org.json.JSONObject valueJson = (org.json.JSONObject) value;
					merge(((org.json.JSONObject) toValue), valueJson);
				} else {
					to.put(key, value);
				}
			}
		}
	}
	
}
