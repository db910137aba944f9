/*
 * Represents one compatibility question read from JSON: its id, priority, category, localized text
 * and possible answers. The id is the key. Answers are built once, on first request, from the
 * "answer" array and cached in a map keyed by answer id.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.cyderix.data.enums.CompatibilityCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CompatibilityQuestion extends JSONBackedObject implements KeyElement {

    private Map<Integer, CompatibilityQuestionAnswer> answers;

    public CompatibilityQuestion(final JsonObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * The key is the question id, so a keyed collection holds one entry per question.
	 */
	@Override
	public Integer getKey() {
		return getId();
	}
	
	public Integer getId() {
		return jsonObject.getInteger("id");
	}
	
	public Integer getPriority() {
		return jsonObject.getInteger("priority");
	}
	
	/**
	 * Turns the numeric "category_id" into a CompatibilityCategory through enumOf.
	 */
	public CompatibilityCategory getCategory() {
		return CompatibilityCategory.enumOf(jsonObject.getInteger("category_id"));
	}
	
	/**
	 * Reads the text through getCData rather than getString.
	 */
	public String getLocalizedText() {
		return jsonObject.getCData("text");
	}
	
    /**
     * Narrows super.merge's return type by casting, so callers get a CompatibilityQuestion back
     * without casting it themselves.
     */
    @Override
    public CompatibilityQuestion merge(JSONBackedObject jsonBackedObject) {
        return (CompatibilityQuestion) super.merge(jsonBackedObject);
    }
    
    /**
     * On first call, wraps each answer element and keys it by its id. A later element with the
     * same id replaces an earlier one. The unmodifiable map is cached and returned on every later
     * call.
     */
    public Map<Integer, CompatibilityQuestionAnswer> getAnswers() {
        if (answers == null) {
            HashMap<Integer, CompatibilityQuestionAnswer> map = new HashMap<Integer, CompatibilityQuestionAnswer>();
            for (JsonObject answerObject : jsonObject.getJSONArray("answer")) {
                CompatibilityQuestionAnswer answer = new CompatibilityQuestionAnswer(answerObject);
                map.put(answer.getId(), answer);
            }
            answers = Collections.unmodifiableMap(map);
        }
        return answers;
    }
}
