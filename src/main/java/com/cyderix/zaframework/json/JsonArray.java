/*
 * Wraps an org.json JSONArray so that reading it never throws a JSONException. Each constructor
 * falls back to an empty array on null or unparsable input, and the typed getters use opt calls,
 * giving empty objects, empty arrays, empty strings or null instead of errors. The number getters
 * read the element as a string and parse it, so numbers stored as text also work. Iteration walks
 * the elements as JsonObjects. Java serialization stores only the JSON text and parses it again on
 * read.
 */
package com.cyderix.zaframework.json;

import com.cyderix.zaframework.text.TextSpanHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient wrapper around JSONArray; input that cannot be parsed yields an
 * empty array.
 */
public class JsonArray implements Serializable, Iterable<JsonObject>{

	/**
	 * Never throws past the end: next() then yields an empty JsonObject, as does any non-object
	 * element.
	 */
	public static class JsonArrayIterator implements Iterator<JsonObject> {
		/**
		 * Starts one before the first element, and nextObject pre-increments, so the first call
		 * reads index 0.
		 */
		private int index = -1;
		private JsonArray array;

		private JsonArrayIterator(JsonArray jsonArray) {
			this.array = jsonArray;
		}

		public boolean hasNext() {
			// For a 3-element array, index 2 gives 3 < 3, which is false, so iteration stops after
			// the last element.
			return index + 1 < array.length();
		}

		public JsonObject next() {
			return nextObject();
		}

		public JsonObject nextObject() {
			return array.getJSONObject(++index);
		}

		public void remove() {
			throw new UnsupportedOperationException("removal is not supported");
		}
	}

	/**
	 * Never null, because every constructor and readObject assigns a non-null array.
	 */
	private JSONArray jsonArray;

	public JsonArray() {
		this.jsonArray = new JSONArray();
	}

	public JsonArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			this.jsonArray = jsonArray;
		} else {
			this.jsonArray = new JSONArray();
		}
	}

	public JsonArray(String jsonString) {
		if (jsonString != null) {
			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				jsonArray = new JSONArray();
			}
		} else {
			this.jsonArray = new JSONArray();
		}
	}

	public JsonArray(InputStream stream) {
		if(stream == null){
			jsonArray = new JSONArray();
			return;
		}

		String raw;
		try {
			// readStream closes the stream after reading it, whether or not the read succeeds.
			raw = TextSpanHelper.readStream(stream);
		} catch (Exception e) {
			jsonArray = new JSONArray();
			return;
		}

		try {
			// A failed read gives null, and with it an empty array.
			this.jsonArray = raw != null ? new JSONArray(raw) : new JSONArray();
		} catch (JSONException e) {
			this.jsonArray = new JSONArray();
		}
	}

	public JsonArray(Collection<?> collection) {
		if (collection != null) {
			this.jsonArray = new JSONArray(collection);
		} else {
			this.jsonArray = new JSONArray();
		}
	}

	public boolean isNull(int location) {
		return this.jsonArray.isNull(location);
	}

	public int length() {
		return this.jsonArray.length();
	}

	public Object get(int location) {
		// Returns raw org.json values, unlike JsonObject.get, which wraps nested containers.
		return this.jsonArray.opt(location);
	}

	public String getString(int location) {
		return this.jsonArray.optString(location);
	}

	public JsonObject getJSONObject(int location) {
		// optJSONObject gives null for an out-of-range index or a non-object element, and both
		// cases become an empty JsonObject.
		JSONObject jo = this.jsonArray.optJSONObject(location);
		if (jo == null) {
			jo = new JSONObject();
		}
		return new JsonObject(jo);
	}
	public JsonArray getJSONArray(int location) {
		JSONArray ja = this.jsonArray.optJSONArray(location);
		if (ja == null) {
			// A single object is wrapped in a one-element array
			JSONObject obj = this.jsonArray.optJSONObject(location);
			if (obj != null) {
				ja = new JSONArray();
				ja.put(obj);
			} else {
				ja = new JSONArray();
			}
		}
		return new JsonArray(ja);
	}

	/**
	 * Prefers the lowercase cdata key; when neither key is present, the result is whatever
	 * JsonObject.getString gives for a missing key.
	 */
	public String getCData(int location) {
		JsonObject jo = getJSONObject(location);
		if (jo.has("cdata")) {
			return jo.getString("cdata");
		} else {
			return jo.getString("CDATA");
		}
	}

	public Boolean getBoolean(int location) {
		String raw = getString(location);
		// optString gives an empty string for a missing element, so a missing element reads as
		// false. Only true or t in any case, or exactly 1, give true, so 1.0 or yes read as false.
		return (raw != null && (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("t") || raw.equals("1")));
	}

	/**
	 * Integer.valueOf rejects empty text and decimals, so a missing element or 2.5 gives null, as
	 * does a value outside the int range.
	 */
	public Integer getInteger(int location) {
		String raw = getString(location);
		Integer val = null;
		if (raw != null) {
			try {
				val = Integer.valueOf(raw);
			} catch (NumberFormatException nfe) {
				// Return  null upon error, no log necessary
			}
		}
		return val;
	}

	public Long getLong(int location) {
		String raw = getString(location);
		Long val = null;
		if (raw != null) {
			try {
				val = Long.valueOf(raw);
			} catch (NumberFormatException nfe) {
				// Return  null upon error, no log necessary
			}
		}
		return val;
	}

	public Float getFloat(int location) {
		String raw = getString(location);
		Float val = null;
		if (raw != null) {
			try {
				val = Float.valueOf(raw);
			} catch (NumberFormatException nfe) {
				// Return  null upon error, no log necessary
			}
		}
		return val;
	}

	public Double getDouble(int location) {
		String raw = getString(location);
		Double val = null;
		if (raw != null) {
			try {
				val = Double.valueOf(raw);
			} catch (NumberFormatException nfe) {
				// Return  null upon error, no log necessary
			}
		}
		return val;
	}

	@Override
	public String toString() {
		return this.jsonArray.toString();
	}

	@Override
	public JsonArrayIterator iterator() {
		return new JsonArrayIterator(this);
	}

	/**
	 * Writes only the JSON text; readObject parses it again with the same empty-array fallback.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.writeObject(this.jsonArray.toString());
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		String jsonString = (String)s.readObject();
		if (jsonString != null) {
			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				jsonArray = new JSONArray();
			}
		} else {
			this.jsonArray = new JSONArray();
		}
	}
}
