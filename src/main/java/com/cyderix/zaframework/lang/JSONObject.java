/*
 * Wraps an org.json object with the same lenient rules as the array wrapper: bad or absent input
 * gives an empty object, and the typed getters by key return defaults instead of throwing. The
 * static merge builds a combined copy through JSONUtils.merge. The getters read the single wrapped
 * field through org.json's opt methods and wrap nested values without copying them. Serialization
 * writes the object as JSON text and reparses it on read.
 */
package com.cyderix.zaframework.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class JSONObject implements Serializable {
	
	// Returns a copy of left with right merged into it, or null if the copy fails
	public static JSONObject merge(final JSONObject left, final JSONObject right) {
		try {
			// Reparsing left's text gives a deep copy, so the in-place JSONUtils.merge never
			// touches left's tree; nested objects taken from right can still be shared with right.
			final org.json.JSONObject moveInto = new org.json.JSONObject(left.toString());
			if (right != null) {
				JSONUtils.merge(moveInto, right.jsonObject);
			}
			return new JSONObject(moveInto);
		} catch (final JSONException e) {
			return null;
		}
	}
	
	/**
	 * Never null after construction, since every constructor branch and readObject assign it.
	 */
	private org.json.JSONObject jsonObject;
	
	public JSONObject() {
		this.jsonObject = new org.json.JSONObject();
	}
	
	/**
	 * Keeps the caller's instance, so changes made through either reference are visible to both.
	 */
	public JSONObject(final org.json.JSONObject jsonObject) {
		if (jsonObject != null) {
			this.jsonObject = jsonObject;
		} else {
			this.jsonObject = new org.json.JSONObject();
		}
	}
	
	/**
	 * Text such as "[1]", or text that is malformed, leaves an empty object.
	 */
	public JSONObject(final String jsonString) {
		if (jsonString != null) {
			try {
				this.jsonObject = new org.json.JSONObject(jsonString);
			} catch (final JSONException je) {
				this.jsonObject = new org.json.JSONObject();
			}
		} else {
			this.jsonObject = new org.json.JSONObject();
		}
	}
	
	/**
	 * Any exception from reading the stream ends in an empty object, not only an IOException.
	 */
	public JSONObject(final InputStream inputStream) {
		if (inputStream == null) {
			this.jsonObject = new org.json.JSONObject();
		} else {
			String jsonString = null;
			try {
				jsonString = StringUtils.stringFromInputStream(inputStream);
			} catch (final Exception e) {
				this.jsonObject = new org.json.JSONObject();
				return;
			}
			
			try {
				// A failed read gives null, and with it an empty object.
				this.jsonObject = jsonString != null ? new org.json.JSONObject(jsonString) : new org.json.JSONObject();
			} catch (final JSONException je) {
				this.jsonObject = new org.json.JSONObject();
			}
		}
	}
	
	/**
	 * Map entries become members as org.json converts them.
	 */
	public JSONObject(final Map<?, ?> copyFrom) {
		if (copyFrom != null) {
			this.jsonObject = new org.json.JSONObject(copyFrom);
		} else {
			this.jsonObject = new org.json.JSONObject();
		}
	}
	
	public boolean isEmpty() {
		return this.jsonObject.length() == 0;
	}
	
	public boolean has(final String key) {
		return this.jsonObject.has(key);
	}
	
	public boolean isNull(final String key) {
		return this.jsonObject.isNull(key);
	}
	
	/**
	 * Copies the keys into a new HashSet on each call, so changing the returned set leaves the
	 * object alone; key order is not kept.
	 */
	public Set<String> keys() {
		final HashSet<String> keySet = new HashSet<String>();
		@SuppressWarnings("unchecked") final Iterator<String> keyIterator = this.jsonObject.keys();
		while (keyIterator.hasNext()) {
			final String key = keyIterator.next();
			keySet.add(key);
		}
		return keySet;
	}
	
	public int length() {
		return this.jsonObject.length();
	}
	
	/**
	 * A missing or non-object member yields an empty wrapper, so chained lookups such as
	 * getJSONObject("a").getJSONObject("b") do not fail on null.
	 */
	public JSONObject getJSONObject(final String key) {
		org.json.JSONObject value = this.jsonObject.optJSONObject(key);
		if (value == null) {
			value = new org.json.JSONObject();
		}
		return new JSONObject(value);
	}
	
	/**
	 * A lone object is promoted to a one-element array: for {"item":{"id":1}},
	 * getJSONArray("item") gives [{"id":1}]. Any other non-array value gives [].
	 */
	public JSONArray getJSONArray(final String key) {
		org.json.JSONArray value = this.jsonObject.optJSONArray(key);
		if (value == null) {
			final org.json.JSONObject obj = this.jsonObject.optJSONObject(key);
			if (obj != null) {
				value = new org.json.JSONArray();
				value.put(obj);
			} else {
				value = new org.json.JSONArray();
			}
		}
		return new JSONArray(value);
	}
	
	public Object get(final String key) {
		return this.jsonObject.opt(key);
	}
	
	public String getString(final String key) {
		return this.jsonObject.optString(key);
	}
	
	/**
	 * Returns the member's lowercase "cdata" entry if present, else "CDATA", which is empty when
	 * neither exists.
	 */
	public String getCData(final String key) {
		final JSONObject nameObject = this.getJSONObject(key);
		return (nameObject.has("cdata")) ? nameObject.getString("cdata") : nameObject.getString("CDATA");
	}
	
	/**
	 * "True", "t" and "1" give true, while "false", "on", "2" or a missing key give false. The
	 * result is never null.
	 */
	public Boolean getBoolean(final String key) {
		final String value = this.getString(key);
		return (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("t") || value
		    .equals("1")));
	}
	
	/**
	 * "7" gives 7. "7.0", "abc", a missing key and values beyond the int range give null.
	 */
	public Integer getInteger(final String key) {
		final String value = this.getString(key);
		Integer integer = null;
		if (value != null) {
			try {
				integer = Integer.valueOf(value);
			} catch (final NumberFormatException nfe) {
				integer = null;
			}
		}
		return integer;
	}
	
	/**
	 * Works like getInteger with the long range, so "3000000000" parses here.
	 */
	public Long getLong(final String key) {
		final String value = this.getString(key);
		Long lon = null;
		if (value != null) {
			try {
				lon = Long.valueOf(value);
			} catch (final NumberFormatException nfe) {
				lon = null;
			}
		}
		return lon;
	}
	
	/**
	 * "2.5" gives 2.5f, and unparsable text gives null.
	 */
	public Float getFloat(final String key) {
		final String value = this.getString(key);
		Float flt = null;
		if (value != null) {
			try {
				flt = Float.valueOf(value);
			} catch (final NumberFormatException nfe) {
				flt = null;
			}
		}
		return flt;
	}
	
	public Double getDouble(final String key) {
		final String value = this.getString(key);
		Double dbl = null;
		if (value != null) {
			try {
				dbl = Double.valueOf(value);
			} catch (final NumberFormatException nfe) {
				dbl = null;
			}
		}
		return dbl;
	}
	
	@Override
	public String toString() {
		return this.jsonObject.toString();
	}
	
	/**
	 * Serializes only the JSON text of the wrapped object.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		out.writeObject(this.jsonObject.toString());
	}
	
	/**
	 * Reads back the single String written by writeObject; null or malformed text yields an empty
	 * object.
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		final String json = (String) in.readObject();
		if (json != null) {
			try {
				this.jsonObject = new org.json.JSONObject(json);
			} catch (final JSONException je) {
				this.jsonObject = new org.json.JSONObject();
			}
		} else {
			this.jsonObject = new org.json.JSONObject();
		}
	}
	
}
