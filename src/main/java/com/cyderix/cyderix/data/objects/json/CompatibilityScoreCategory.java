/*
 * Represents one category's score in a compatibility result. The category's id and its localized
 * name both come from the "compatibility_category" entry.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.CompatibilityCategory;

public class CompatibilityScoreCategory extends JSONBackedObject {

	public CompatibilityScoreCategory(final JsonObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Reads the id from the nested "compatibility_category" object, then turns it into an enum
	 * through enumOf.
	 */
	public CompatibilityCategory getId() {
		return CompatibilityCategory.enumOf(jsonObject.getJSONObject("compatibility_category").getInteger("id"));
	}

	/**
	 * Reads the same "compatibility_category" key, but as CData text instead of as a nested
	 * object.
	 */
	public String getLocalizedName() {
		return jsonObject.getCData("compatibility_category");
	}

	public Integer getMatch() {
		return jsonObject.getInteger("match");
	}
}
