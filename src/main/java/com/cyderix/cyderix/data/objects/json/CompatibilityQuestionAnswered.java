/*
 * Records the current user's settings for a question they answered, keyed by question id:
 * importance, visibility and last-updated value.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.cyderix.data.enums.CompatibilityImportance;

public class CompatibilityQuestionAnswered extends JSONBackedObject implements KeyElement {

	public CompatibilityQuestionAnswered(final JsonObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * The key is the question id, so a keyed collection holds one record per question.
	 */
	@Override
	public Object getKey() {
		return getQuestionId();
	}
	
	public Integer getQuestionId() {
		return jsonObject.getInteger("question_id");
	}
	
	/**
	 * Turns the numeric "importance" field into a CompatibilityImportance through enumOf.
	 */
	public CompatibilityImportance getImportance() {
		return CompatibilityImportance.enumOf(jsonObject.getInteger("importance"));
	}
	
	public Integer getVisibility() {
		return jsonObject.getInteger("visibility");
	}
	
	public Integer getLastUpdated() {
		return jsonObject.getInteger("last_updated");
	}
}
