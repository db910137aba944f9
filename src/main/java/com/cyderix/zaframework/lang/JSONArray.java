/*
 * Wraps an org.json array so that reads are lenient: bad or absent input yields an empty array,
 * and the typed getters turn a missing or unconvertible element into a default (empty object,
 * empty array, false or null) instead of throwing. The constructors set the single wrapped field
 * once. The getters read that field through org.json's opt methods and wrap nested values around
 * the same org.json instance. Iteration walks the indexes and presents each element as a
 * JSONObject. Serialization stores the array as JSON text and reparses it on read, again falling
 * back to empty.
 */
package com.cyderix.zaframework.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;

public class JSONArray implements Iterable<JSONObject>, Serializable {
	
	/**
	 * Never null after construction: every constructor branch and readObject assign either the
	 * given array or a fresh one.
	 */
	private org.json.JSONArray jsonArray;
	
	public JSONArray() {
		this.jsonArray = new org.json.JSONArray();
	}
	
	/**
	 * Keeps the given instance rather than copying it, so later changes made through the caller's
	 * reference show here too.
	 */
	public JSONArray(final org.json.JSONArray jsonArray) {
		if (jsonArray != null) {
			this.jsonArray = jsonArray;
		} else {
			this.jsonArray = new org.json.JSONArray();
		}
	}
	
	/**
	 * Text that does not parse as an array, such as "{}" or "[1,", is swallowed and leaves an
	 * empty array.
	 */
	public JSONArray(final String jsonString) {
		if (jsonString != null) {
			try {
				this.jsonArray = new org.json.JSONArray(jsonString);
			} catch (final JSONException je) {
				this.jsonArray = new org.json.JSONArray();
			}
		} else {
			this.jsonArray = new org.json.JSONArray();
		}
	}
	
	/**
	 * Any exception from reading the stream, not only IOException, ends in an empty array.
	 */
	public JSONArray(final InputStream inputStream) {
		if (inputStream == null) {
			this.jsonArray = new org.json.JSONArray();
		} else {
			String jsonString = null;
			try {
				jsonString = StringUtils.stringFromInputStream(inputStream);
			} catch (final Exception e) {
				this.jsonArray = new org.json.JSONArray();
				return;
			}
			
			try {
				// A failed read gives null, and with it an empty array.
				this.jsonArray = jsonString != null ? new org.json.JSONArray(jsonString) : new org.json.JSONArray();
			} catch (final JSONException je) {
				this.jsonArray = new org.json.JSONArray();
			}
		}
	}
	
	/**
	 * Each element of the collection becomes an array element as org.json converts it.
	 */
	public JSONArray(final Collection<?> copyFrom) {
		if (copyFrom != null) {
			this.jsonArray = new org.json.JSONArray(copyFrom);
		} else {
			this.jsonArray = new org.json.JSONArray();
		}
	}
	
	public boolean isNull(final int key) {
		return this.jsonArray.isNull(key);
	}
	
	public int length() {
		return this.jsonArray.length();
	}
	
	
	/**
	 * An out-of-range index gives null rather than an exception, because opt is used.
	 */
	public Object get(final int key) {
		return this.jsonArray.opt(key);
	}
	
	/**
	 * A missing element gives the empty string, so the boolean and numeric getters below fall back
	 * to false or null for it.
	 */
	public String getString(final int key) {
		return this.jsonArray.optString(key);
	}
	
	/**
	 * A missing or non-object element yields an empty wrapper, and a present object is wrapped
	 * without copying.
	 */
	public JSONObject getJSONObject(final int key) {
		org.json.JSONObject value = this.jsonArray.optJSONObject(key);
		if (value == null) {
			value = new org.json.JSONObject();
		}
		return new JSONObject(value);
	}
	
	/**
	 * Accepts a lone object where an array is expected: an object at the index comes back as a
	 * one-element array holding it, and anything else that is not an array comes back as an empty
	 * array.
	 */
	public JSONArray getJSONArray(final int key) {
		org.json.JSONArray value = this.jsonArray.optJSONArray(key);
		if (value == null) {
			final org.json.JSONObject obj = this.jsonArray.optJSONObject(key);
			if (obj != null) {
				value = new org.json.JSONArray();
				value.put(obj);
			} else {
				value = new org.json.JSONArray();
			}
		}
		return new JSONArray(value);
	}
	
	/**
	 * Reads the object at the index and returns its lowercase "cdata" member if present, else
	 * "CDATA", which is empty when neither exists.
	 */
	public String getCData(final int key) {
		final JSONObject nameObject = this.getJSONObject(key);
		return nameObject.has("cdata") ? nameObject.getString("cdata") : nameObject.getString("CDATA");
	}
	
	/**
	 * Matches on the string form: "TRUE", "t" and "1" give true, while "yes", "0" or a missing
	 * element give false. The result is never null.
	 */
	public Boolean getBoolean(final int key) {
		final String value = this.getString(key);
		return (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("t") || value
		    .equals("1")));
	}
	
	/**
	 * Parses the string form: "42" gives 42, while "4.2" or "2147483648" fail to parse and give
	 * null.
	 */
	public Integer getInteger(final int key) {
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
	 * Works like getInteger with the long range, so "2147483648" parses here.
	 */
	public Long getLong(final int key) {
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
	 * "1e3" gives 1000.0, and empty or non-numeric text gives null.
	 */
	public Float getFloat(final int key) {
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
	
	public Double getDouble(final int key) {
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
		return this.jsonArray.toString();
	}
	
	@Override
	public JSONObjectIterator iterator() {
		return new JSONObjectIterator(this);
	}
	
	/**
	 * The position starts at -1 so that the first next() moves to index 0. hasNext compares the
	 * following index with the length read at that call.
	 */
	private static class JSONObjectIterator implements Iterator<JSONObject> {
		
		private JSONArray jsonArray;
		private int position;
		
		private JSONObjectIterator(final JSONArray jsonArray) {
			this.position = -1;
			this.jsonArray = jsonArray;
		}
		
		@Override
		public boolean hasNext() {
			return this.position + 1 < this.jsonArray.length();
		}
		
		@Override
		public JSONObject next() {
			this.position++;
			// Elements that are not objects come back as empty JSONObjects.
			return this.jsonArray.getJSONObject(this.position);
		}
		
		@Override
		public void remove() {
			throw new UnsupportedOperationException("removal is not supported");
		}
		
	}
	
	/**
	 * Only the JSON text is written, never the wrapped org.json instance itself.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		out.writeObject(this.jsonArray.toString());
	}
	
	/**
	 * Mirrors writeObject by reading one String and reparsing it; null or unparsable text gives an
	 * empty array.
	 */
	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		final String json = (String) in.readObject();
		if (json != null) {
			try {
				this.jsonArray = new org.json.JSONArray(json);
			} catch (final JSONException je) {
				this.jsonArray = new org.json.JSONArray();
			}
		} else {
			this.jsonArray = new org.json.JSONArray();
		}
	}
	
}
