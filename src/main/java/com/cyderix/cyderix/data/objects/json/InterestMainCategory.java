/*
 * Represents a top-level interest category read from JSON: its score, its category (matched by
 * name) and its subcategories. The subcategories are built once from the "subcategory" array and
 * cached.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.InterestCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterestMainCategory extends JSONBackedObject {

	/**
	 * Package-private, and null until getTotalSubcategories first fills it.
	 */
	List<InterestSubcategory> subcategories;
	
	public InterestMainCategory(final JsonObject jsonObject) {
		super(jsonObject);
	}

	public Float getScore() {
		return jsonObject.getFloat("score");
	}

	/**
	 * Matches the "category_name" string to an InterestCategory through enumOf.
	 */
	public InterestCategory getCategory() {
		return InterestCategory.enumOf(jsonObject.getString("category_name"));
	}
	
	/**
	 * Wraps each array element in array order, then caches the result as an unmodifiable list and
	 * returns it on every later call.
	 */
	public List<InterestSubcategory> getTotalSubcategories() {
		if (subcategories == null) {
			ArrayList<InterestSubcategory> list = new ArrayList<InterestSubcategory>();
			for (JsonObject obj : jsonObject.getJSONArray("subcategory")) {
				InterestSubcategory subcategory = new InterestSubcategory(obj);
				list.add(subcategory);
			}
			subcategories = Collections.unmodifiableList(list);
		}
		return subcategories;
	}
}
