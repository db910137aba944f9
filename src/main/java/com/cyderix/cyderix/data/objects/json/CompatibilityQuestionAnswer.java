/*
 * Represents one possible answer to a compatibility question: its id and its text, read from JSON.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.widgets.Localizable;

public class CompatibilityQuestionAnswer extends JSONBackedObject implements Localizable {

    public CompatibilityQuestionAnswer(final JsonObject jsonObject) {
        super(jsonObject);
    }

    public Integer getId() {
        return jsonObject.getInteger("id");
    }

    public String getAnswer() {
        return jsonObject.getString("cdata");
    }

    /**
     * Ignores gender and returns the answer text from "cdata" unchanged.
     */
    @Override
    public String toLocalizedString(Gender gender) {
        return getAnswer();
    }
}
