/*
 * Describes one available photo size read from JSON. Its size field may be a number or a named
 * label. getSize turns either form into an int, and squareness comes from the label or from the
 * caller.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class PhotoSize extends JSONBackedObject {

	/**
	 * Set once by a constructor and never changed afterwards.
	 */
	private boolean isSquare;

	public PhotoSize(final JsonObject jsonObject) {
		super(jsonObject);
		final String sizeString = this.jsonObject.getString("size");
		// Only "medium", "large" and "af1024" count as non-square. Any other value counts as
		// square, including a numeric size, and so does a missing size, because equals returns
		// false for null. For example, "180w180h" gives true and "large" gives false.
		isSquare = !"medium".equals(sizeString) && !"large".equals(sizeString) && !"af1024".equals(sizeString);
	}

	/**
	 * Lets the caller set squareness directly instead of deriving it from the size label.
	 */
	public PhotoSize(final JsonObject jsonObject, boolean isSquare) {
		super(jsonObject);
		this.isSquare = isSquare;
	}

	public boolean getIsSquare() {
		return isSquare;
	}

	/**
	 * Uses the numeric "size" when getInteger returns one. Otherwise it matches the string label
	 * against a fixed table: "290w290h" gives 290, "tiny" gives 47, and "af1024" gives 1024.
	 */
	public int getSize() {
		final Integer size = jsonObject.getInteger("size");

		int intVal;
		if (size != null) {
			intVal = size;
		} else {
			final String sizeString = jsonObject.getString("size");
			// Any label not in the table, including a missing one, gives 0.
			intVal = "30w30h".equals(sizeString) ? 30
					: "40w40h".equals(sizeString) ? 40
					: "70w70h".equals(sizeString) ? 70
					: "110w110h".equals(sizeString) ? 110
					: "180w180h".equals(sizeString) ? 180
					: "290w290h".equals(sizeString) ? 290
					: "480w480h".equals(sizeString) ? 480
					: "600w600h".equals(sizeString) ? 600
					: "900w900h".equals(sizeString) ? 900
					: "af1024".equals(sizeString) ? 1024
					: "micro".equals(sizeString) ? 32
					: "tiny".equals(sizeString) ? 47
					: "small".equals(sizeString) ? 95
					: "mobile".equals(sizeString) ? 173
					: "medium".equals(sizeString) ? 292
					: "large".equals(sizeString) ? 535
					: 0;
		}
		
		return intVal;
	}

	public String getUrlSuffix() {
		return jsonObject.getString("url_suffix");
	}
}
