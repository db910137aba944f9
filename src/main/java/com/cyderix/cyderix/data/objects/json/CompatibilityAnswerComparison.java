/*
 * Compares the current and target users' answers to one question, read directly from JSON. The key
 * is the question id, and each value has a "current" and a "target" form.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.util.KeyElement;

public class CompatibilityAnswerComparison extends JSONBackedObject implements KeyElement {

	public CompatibilityAnswerComparison(final JsonObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * The key is the question id, so a keyed collection holds one comparison per question.
	 */
	@Override
	public Object getKey() {
		return getQuestionId();
	}
	
	public Integer getQuestionId() {
		return jsonObject.getInteger("question_id");
	}
	
	public String getTargetGuid() {
		return jsonObject.getString("target_guid");
	}
	
	/**
	 * The current user's answer id; getAnswerIdTarget gives the other user's answer to the same
	 * question.
	 */
	public Integer getAnswerIdCurrent() {
		return jsonObject.getInteger("answer_id_current");
	}
	
	public Integer getAnswerIdTarget() {
		return jsonObject.getInteger("answer_id_target");
	}
	
	public Boolean getIsAcceptableCurrent() {
		return jsonObject.getBoolean("is_acceptable_current");
	}
	
	public Boolean getIsAcceptableTarget() {
		return jsonObject.getBoolean("is_acceptable_target");
	}
}
