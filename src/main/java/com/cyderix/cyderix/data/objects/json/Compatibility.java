/*
 * Wraps one compatibility result between the current user and a target user, read on demand from
 * its JSON. It exposes the target's guid as its key, both sides' eligibility flags, the overall
 * match, and per-category scores built lazily from the "compatibility_score_category" array.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.cyderix.data.enums.CompatibilityCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Compatibility extends JSONBackedObject implements KeyElement {

	/**
	 * Stays null until getCategories first runs, then holds the built map for later calls.
	 */
	private Map<CompatibilityCategory, CompatibilityScoreCategory> categories;

	public Compatibility(final JsonObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * The key is the target's guid, so results for different targets stay distinct in keyed
	 * collections.
	 */
	@Override
	public String getKey() {
		return getTargetGuid();
	}
	
	public String getTargetGuid() {
		return jsonObject.getString("target_guid");
	}
	
	public Boolean getIsEligibleCurrent() {
		return jsonObject.getBoolean("is_eligible_current");
	}
	
	public Boolean getIsEligibleTarget() {
		return jsonObject.getBoolean("is_eligible_target");
	}
	
	public Integer getMatch() {
		return jsonObject.getInteger("match");
	}
	
	/**
	 * Builds the map once, on first call, by wrapping each array element in a
	 * CompatibilityScoreCategory and keying it by its category id. If two elements share an id,
	 * HashMap.put keeps the later one. The map is made unmodifiable so callers cannot change the
	 * cached copy.
	 */
	public Map<CompatibilityCategory, CompatibilityScoreCategory> getCategories() {
		if (categories == null) {
			HashMap<CompatibilityCategory, CompatibilityScoreCategory> map = new HashMap<CompatibilityCategory, CompatibilityScoreCategory>();
			for (JsonObject categoryObject : jsonObject.getJSONArray("compatibility_score_category")) {
				CompatibilityScoreCategory category = new CompatibilityScoreCategory(categoryObject);
				map.put(category.getId(), category);
			}
			categories = Collections.unmodifiableMap(map);
		}
		return categories;
	}
}
