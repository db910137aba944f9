/*
 * Lists search filter fields with the string keys used for lookup, and maps each field to its
 * localized label through the application's string resources.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public enum SearchFilterField implements StringValued {
    /**
     * AGE, DISTANCE and HEIGHT share one key, so enumOf of that key always returns AGE, the first
     * declared, and never DISTANCE or HEIGHT.
     */
    AGE(""),
    DISTANCE(""),
    HEIGHT(""),
    RELIGION("religion"),
    MARITAL_STATUS("relationship"),
    CHILDREN("children"),
    ETHNICITY("ethnicity"),
    EDUCATION("education"),
    BODY_TYPE("body_type"),
    SMOKING("smoking");

    /**
     * Case is ignored, and an unmatched or null argument returns null.
     */
    public static SearchFilterField enumOf(String searchFlittheerField) {
        for (SearchFilterField field : SearchFilterField.values()) {
            if (field.value.equalsIgnoreCase(searchFlittheerField)) {
                return field;
            }
        }
        return null;
    }

    private final String value;

    SearchFilterField(String value) {
        this.value = value;
    }

    /**
     * Reads the label from the application instance at call time, so the result follows the
     * current resources. MARITAL_STATUS uses the relationship history string.
     */
    public String toLocalizedString() {
        switch (this) {
            case AGE:
                return CyderixApplication.getInstance().getString(R.string.Age);
            case DISTANCE:
                return CyderixApplication.getInstance().getString(R.string.Distance);
            case HEIGHT:
                return CyderixApplication.getInstance().getString(R.string.Height);
            case RELIGION:
                return CyderixApplication.getInstance().getString(R.string.Religion);
            case MARITAL_STATUS:
                return CyderixApplication.getInstance().getString(R.string.Relationship_History);
            case BODY_TYPE:
                return CyderixApplication.getInstance().getString(R.string.Body_Type);
            case CHILDREN:
                return CyderixApplication.getInstance().getString(R.string.Children);
            case ETHNICITY:
                return CyderixApplication.getInstance().getString(R.string.Ethnicity);
            case EDUCATION:
                return CyderixApplication.getInstance().getString(R.string.Education);
            case SMOKING:
                return CyderixApplication.getInstance().getString(R.string.Smoking);
            // Not reached while every constant has a case above; a new constant without one would
            // get null.
            default:
                return null;
        }
    }

    @Override
    public String stringValue() {
        return value;
    }
}
