package com.cyderix.zaframework.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtils {

	/**
	 * implode() inserts a value between each element of an array, and also converts the element from a native type to a string
	 * @param glue The value you would like to insert between elements
	 * @param arrayElements An array of elements that you would like use to implode; null elements are skipped
	 * @return A string representation of the elements contained in the elements array
	 */
	public static String implode(String glue, Object... arrayElements) {
		// Null elements are dropped before joining, so implode(",", "a", null, "b") gives "a,b"; a
		// null array gives null.
		String result;

		if(arrayElements == null) {
			result = null;
		} else {
			ArrayList <Object> pieces = new ArrayList<Object>(arrayElements.length);
			for(Object element : arrayElements) {
				if(element != null) {
					pieces.add(element.toString());
				}
			}

			result = CollectionUtils.implode(glue, pieces);
		}

		return result;
	}

	/**
	 * implode() inserts a value between each element of a collection, and also converts the element from a native type to a string
	 * @param glue The value you would like to insert between elements
	 * @param elements A collection of elements that you would like use to implode
	 * @return A string representation of the elements contained in the elements collection
	 */
	public static String implode(String glue, Collection elements) {
		String result;

		if(elements== null) {
			result = null;
		} else {
			// Glue goes only between elements, never trailing; an empty collection gives "", and
			// null elements print as "null" here.
			StringBuilder buffer = new StringBuilder();

			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				buffer.append(iter.next());
				if (iter.hasNext()) {
					buffer.append(glue);
				}
			}

			result = buffer.toString();
		}

		return result;
	}


	/**
	 * Skips the put when the map or the value is null, so existing entries are never overwritten
	 * with null.
	 */
	@SuppressWarnings("unchecked")
	public static void safePut(@SuppressWarnings("rawtypes") Map map, Object key, Object value) {
		if(map != null && value != null) {
			map.put(key, value);
		}
	}
}
