package com.cyderix.zaframework.net.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkUtils {

	/**
	 * Convert a key value mapping to a string compatible with HTTP GET or POST parameters. All keys and values are URI encoded.
	 * @param parameterMap The <String, < ? >> parameterMap you would like converted to a string, with values of type <String, Integer, etc. or Collection<?>>
	 * @return The HTTP GET or POST parameter string.
	 */
	public static String asQueryString(Map< String, ? > parameterMap) {
		// Builds "k=v&k2=v2" in the map's iteration order; a null or empty map yields "".
		StringBuilder string = new StringBuilder();

		if(parameterMap != null && !parameterMap.isEmpty()) {			
			// The separator goes before every pair written, once output exists, so a null value or
			// empty collection leaves no "&" behind.
			for(Map.Entry< String, ? > pair : parameterMap.entrySet() ) {
				String key = pair.getKey();
				Object value = pair.getValue();

				// Verify not null.
				if (value != null) {
					// Each element of a Collection value becomes its own "key[]=element" pair, so
					// {ids:[1,2]} gives "ids[]=1&ids[]=2".
					if(value instanceof Collection< ? >) {
						// An empty collection appends nothing, and a null element throws
						// NullPointerException at toString().
						for(Object element : (Collection< ? >)value) {
							if(string.length() > 0) {
								string.append("&");
							}
							string.append(Uri.encode(key));
							string.append("[]=");
							string.append(Uri.encode(element.toString()));
						}
					} else {
						if(string.length() > 0) {
							string.append("&");
						}
						string.append(Uri.encode(key));
						string.append("=");
						string.append(Uri.encode(value.toString()));
					}
				}
			}
		}

		return string.toString();	
	}

	/**
	 * Convert a list of name value pairs to a string compatible with HTTP GET or POST parameters. All keys and values are URI encoded.
	 * @param parameterList The list of NameValuePair(key, value) you would like converted to a string.
	 * @return The HTTP GET or POST parameter string.
	 */
	public static String asQueryString(List<NameValuePair> parameterList) {
		// Same format as the map form but in list order; duplicate names are kept as repeated
		// pairs.
		StringBuilder string = new StringBuilder();

		if(parameterList != null && parameterList.size() != 0) {			
			boolean isFirstRun = true;

			for(NameValuePair pair : parameterList) {
				if(!isFirstRun) {
					string.append("&");
				} 
				isFirstRun = false;

				String key = pair.getName();
				String value = pair.getValue();
				string.append(Uri.encode(key));
				string.append("=");
				string.append(Uri.encode(value));

			}
		}

		return string.toString();	
	}

	/**
	 * Converts a key value mapping to a parameter list of NameValuePairs. Collection values become one pair per element, named key[].
	 * @param parameterMap The map to convert.
	 * @return A List<NameValuePair> representation of the parameterMap
	 * that looks like this: { (key1[], value), (key1[], value), (key2, value), ... }, or null if parameterMap is null.
	 */
	public static List<NameValuePair> asParameterList(Map< String, ? > parameterMap) {
		// Null input gives null rather than an empty list, unlike asQueryString, which gives "".
		List<NameValuePair> parameterList = null;

		if (parameterMap == null) {
			parameterList = null;
		} else {
			parameterList = new ArrayList<NameValuePair>(parameterMap.size());

			if(!parameterMap.isEmpty()) {
				for(Map.Entry< String, ? > pair : parameterMap.entrySet()) {
					String key = pair.getKey();
					Object value = pair.getValue();

					if(value != null) {
						if(value instanceof Collection< ? >) {
							for(Object element : (Collection< ? >) value) {
								// Collection elements become pairs named "key[]", matching the
								// query-string form.
								parameterList.add(new BasicNameValuePair(key + "[]", element.toString()));
							}
						} else {
							parameterList.add(new BasicNameValuePair(key, value.toString()));		
						}
					}
				}
			}
		}

		return parameterList;
	}


	/**
	 * Converts a HTTP GET or POST query string to a key value mapping
	 * @param queryString The query string to convert
	 * @return A Map<String, Object> representing the query pairs (ie: "a=b&c=d" --> {a:b}, {c:d} ), or null if queryString is null.
	 * Keys containing [] map to a list of all their values.
	 */
	public static Map<String, Object> asMap(String queryString) {
		// Splits on "&" and then "=", so a value holding a raw "=" fails the length check and
		// throws; an empty value like "a=" maps to "".
		Map<String, Object> map = null;

		if(queryString == null) {
			map = null;
		} else {
			map = new HashMap<String, Object>();

			for(String pairString : queryString.isEmpty() ? new String[0] : queryString.split("&")) {				
				String[] keyValueArray = pairString.split("=", -1);

				// Split keeps trailing empty strings, so "a=" gives two parts with an empty value.
				if(keyValueArray.length != 2) {
					throw new IllegalArgumentException(String.format("Malformed query string \"%s\" ( is there a missing \"=\"? )" , queryString));
				} else {

					String key = Uri.decode(keyValueArray[0]);
					String value = Uri.decode(keyValueArray[1]);

					// Lookout for poorly encoded values
					if(key == null || value == null) {
						throw new IllegalArgumentException(String.format("Malformed query string \"%s\" ( is there a poorly encoded key or value? )" , queryString));
					} 


					// Any key containing "[]" is cut back at its first "[", so "ids[]" and
					// "ids[0]" both collect under "ids".
					if(!key.contains("[]")) {
						map.put(key, value);
					} else {
						// ---------------------------
						// Deal with array mapping...
						// Chop off the trailing [] (or anything afterwards -- throw away index values, if any).
						key = key.substring(0, key.indexOf('['));

						// If the key hasn't already been seen, initialize it with into map.
						if(!map.containsKey(key)) {
							// Starts an empty list the first time a bracketed key is seen; later
							// values append to it.
							map.put(key, new ArrayList<String>());}

						// If a plain key of the same name was stored first, the cast fails and
						// surfaces as IllegalArgumentException.
						try {
							@SuppressWarnings({ "unchecked" })
							ArrayList<String> values = (ArrayList<String>) map.get(key);
							values.add(value);
						} catch (ClassCastException e) {
							throw new IllegalArgumentException(String.format("Malformed query string \"%s\" ( does the same key represent both a solitary item and array? )", queryString));
						}
					}
				}
			}
		}

		return map;
	}
}
