/*
 * Wraps an org.json JSONObject so that reads fall back instead of throwing. The constructors give
 * an empty object on null input, and the string and stream ones also do so on unparsable input;
 * getters return null, empty wrappers or false instead of failing. The typed getters all go
 * through getString, which reads the value as text, and then parse it, so numbers stored as
 * strings and as JSON numbers read alike. Nested values come back wrapped as JsonObject or
 * JsonArray. Java serialization stores the JSON text and parses it again on read.
 */
package com.cyderix.zaframework.json;

import com.cyderix.zaframework.text.TextSpanHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient wrapper around JSONObject; input that cannot be parsed yields an
 * empty object.
 */
public class JsonObject implements Serializable {

	/**
	 * Never null: every constructor and readObject assign a non-null object.
	 */
	private JSONObject jsonObject;

	/**
	 * Returns a new object, or null when copying the parent or merging fails; a null slaveJo gives
	 * a plain copy of the parent.
	 */
	public static JsonObject merge(JsonObject parent, JsonObject slaveJo) {
		JSONObject result;
		try {
			// Copying through the text form leaves the parent unchanged while JsonMerger writes
			// into result.
			result = new JSONObject(parent.jsonObject.toString());
		} catch (JSONException e) {
			return null;
		}
		if (slaveJo == null) {
			return new JsonObject(result);
		}
		try {
			JsonMerger.merge(result, slaveJo.jsonObject);
		} catch (JSONException e) {
			return null;
		}
		return new JsonObject(result);
	}

	public JsonObject() {
		this.jsonObject = new JSONObject();
	}

	public JsonObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.jsonObject = jsonObject;
		} else {
			this.jsonObject = new JSONObject();
		}
	}

	public JsonObject(String jsonString) {
		if (jsonString != null) {
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				jsonObject = new JSONObject();
			}
		} else {
			this.jsonObject = new JSONObject();
		}
	}

	public JsonObject(InputStream stream) {
		if (stream == null) {
			jsonObject = new JSONObject();
			return;
		}

		String raw;
		try {
			// Any read failure, not only IOException, gives an empty object.
			raw = TextSpanHelper.readStream(stream);
		} catch (Exception e) {
			jsonObject = new JSONObject();
			return;
		}

		try {
			// A failed read gives null, and with it an empty object.
			this.jsonObject = raw != null ? new JSONObject(raw) : new JSONObject();
		} catch (JSONException e) {
			this.jsonObject = new JSONObject();
		}
	}

	public JsonObject(Map<?, ?> map) {
		if (map != null) {
			this.jsonObject = new JSONObject(map);
		} else {
			this.jsonObject = new JSONObject();
		}
	}

	public boolean isEmpty() {
		return this.jsonObject.length() == 0;
	}

	public boolean has(String name) {
		return this.jsonObject.has(name);
	}

	public boolean isNull(String name) {
		return this.jsonObject.isNull(name);
	}

	/**
	 * Returns a new set, in the object's order; changing it does not affect this object.
	 */
	public Set<String> keys() {
		LinkedHashSet<String> keys = new LinkedHashSet<String>();
		for (Iterator<String> i = this.jsonObject.keys(); i.hasNext(); ) {
			keys.add(i.next());
		}
		return keys;
	}

	public int length() {
		return this.jsonObject.length();
	}

	public JsonObject getJSONObject(String name) {
		// A missing or non-object value gives an empty wrapper rather than null, so chained
		// lookups need no null checks.
		JSONObject jo = this.jsonObject.optJSONObject(name);
		if (jo == null) {
			jo = new JSONObject();
		}
		return new JsonObject(jo);
	}

	public JsonArray getJSONArray(String name) {
		JSONArray ja = this.jsonObject.optJSONArray(name);
		if (ja == null) {
			// A single object is wrapped in a one-element array
			JSONObject obj = this.jsonObject.optJSONObject(name);
			if (obj != null) {
				ja = new JSONArray();
				ja.put(obj);
			} else {
				// A missing key, or any other value type, gives an empty array.
				ja = new JSONArray();
			}
		}
		return new JsonArray(ja);
	}

	public Object get(String name) {
		Object val = jsonObject.opt(name);
		// Nested objects and arrays come back as JsonObject and JsonArray, never as raw org.json
		// types.
		if (val instanceof JSONObject) {
			val = new JsonObject((JSONObject) val);
		} else if (val instanceof JSONArray) {
			val = new JsonArray((JSONArray) val);
		}
		return val;
	}

	public String getString(String name) {
		// Null when the key is missing; non-string values come back as their text, so 42 becomes
		// "42".
		return this.jsonObject.optString(name, null);
	}

	public String getCData(String name) {
		JsonObject jo = getJSONObject(name);
		// Reads a nested {"cdata": ...} value, trying the lowercase key first; gives null when
		// neither key holds a value.
		if (jo.has("cdata")) {
			return jo.getString("cdata");
		} else {
			return jo.getString("CDATA");
		}
	}

	public Boolean getBoolean(String name) {
		String raw = getString(name);
		// Never null: only "true" or "t" in any case, or "1", give true; everything else, a
		// missing key included, gives false.
		return isTrueString(raw);
	}

	public Boolean getBooleanWithoutDefault(String name) {
		Boolean rc = null;
		String raw = getString(name);
		// Null when the text is neither a true nor a false form, as with "yes" or a missing key.
		if (isTrueString(raw)) {
			rc = true;
		} else if (isFalseString(raw)) {
			rc = false;
		}
		return rc;
	}

	public Integer getInteger(String name) {
		String raw = getString(name);
		Integer val = null;
		if (raw != null) {
			try {
				// Parses the text, so "42" and 42 both give 42, while "4.5" gives null.
				val = Integer.valueOf(raw);
			} catch (NumberFormatException nfe) {
				// Return  null upon error, no log necessary
			}
		}
		return val;
	}

	public Long getLong(String name) {
		String raw = getString(name);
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

	public Float getFloat(String name) {
		String raw = getString(name);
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

	public Double getDouble(String name) {
		String raw = getString(name);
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
		return this.jsonObject.toString();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		// Only the JSON text is written, since JSONObject does not implement Serializable.
		oos.writeObject(this.jsonObject.toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		String jsonString = (String) ois.readObject();
		// A null or unparsable stored text is restored as an empty object, keeping jsonObject
		// non-null.
		if (jsonString != null) {
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				jsonObject = new JSONObject();
			}
		} else {
			this.jsonObject = new JSONObject();
		}
	}

	private boolean isTrueString(String val){
		// The word forms ignore case, but the digit must be exactly "1".
		return (val != null && (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("t") || val.equals("1")));
	}

	private boolean isFalseString(String val){
		return (val != null && (val.equalsIgnoreCase("false") || val.equalsIgnoreCase("f") || val.equals("0")));
	}
}
