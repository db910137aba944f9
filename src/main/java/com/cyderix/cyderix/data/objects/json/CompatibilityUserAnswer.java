/*
 * Represents the current user's answer to one compatibility question, keyed by question id. It
 * holds the chosen answer, importance, visibility, last update and the list of answers they
 * accept.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.cyderix.data.enums.CompatibilityImportance;

public class CompatibilityUserAnswer extends JSONBackedObject implements KeyElement {

	public CompatibilityUserAnswer(final JsonObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * The key is the question id, so a keyed collection holds one answer per question.
	 */
	@Override
	public Integer getKey() {
		return getQuestionId();
	}
	
	public Integer getQuestionId() {
		return jsonObject.getInteger("question_id");
	}
	
	public Integer getAnswerId() {
		return jsonObject.getInteger("answer_id");
	}

	public CompatibilityImportance getImportance() {
		return CompatibilityImportance.enumOf(jsonObject.getInteger("importance"));
	}
	
	public Integer getVisibility() {
		return jsonObject.getInteger("visibility");
	}
	
	public Integer getLastUpdated() {
		return jsonObject.getInteger("last_updated");
	}
	
	/**
	 * Splits the comma-separated field into strings. For example, "3,5,7" gives ["3","5","7"].
	 * Trailing empty parts are dropped, so "3,5," gives ["3","5"], and an empty field gives one
	 * empty string.
	 */
	public String[] getAcceptableAnswers() {
		return jsonObject.getString("acceptable_answers").split(",");
	}
}
