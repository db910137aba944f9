/*
 * Maps search criteria string codes to constants and localized labels. enumOf compares codes
 * case-insensitively in declaration order and returns null when nothing matches. toLocalizedString
 * picks a string resource for each constant through a switch rather than by ordinal.
 */
package com.cyderix.cyderix.data.enums;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public enum SearchCriteriaType implements IStringValuedEnum {

    /**
     * AGE, DISTANCE and HEIGHT share the empty code, so stringValue cannot tell them apart;
     * enumOf("") returns AGE because it is declared first.
     */
    AGE(""), DISTANCE(""), HEIGHT(""), RELIGION("religion"), RELATIONSHIP("relationship"), CHILDREN("children"), ETHNICITY(
            "ethnicity"), EDUCATION("education"), BODY_TYPE("body_type"), SMOKING("smoking"), DRINKING("drinking"),;

    public static SearchCriteriaType enumOf(final String value) {
        for (final SearchCriteriaType criteriaType : SearchCriteriaType.values()) {
            // equalsIgnoreCase(null) is false, so a null input falls through to the null return.
            if (criteriaType.value.equalsIgnoreCase(value)) {
                return criteriaType;
            }
        }
        return null;
    }
    private final String value;

    public String toLocalizedString() {
        switch (this) {
            case AGE:
                return CyderixApplication.getApplication().getString(R.string.Age);
            case BODY_TYPE:
                return CyderixApplication.getApplication().getString(R.string.Body_Type);
            case CHILDREN:
                return CyderixApplication.getApplication().getString(R.string.Children);
            case RELATIONSHIP:
                // RELATIONSHIP's label comes from the Relationship_History resource, not from a
                // resource named after the constant.
                return CyderixApplication.getApplication().getString(R.string.Relationship_History);
            case DISTANCE:
                return CyderixApplication.getApplication().getString(R.string.Distance);
            case DRINKING:
                return CyderixApplication.getApplication().getString(R.string.Drinking);
            case EDUCATION:
                return CyderixApplication.getApplication().getString(R.string.Education);
            case ETHNICITY:
                return CyderixApplication.getApplication().getString(R.string.Ethnicity);
            case HEIGHT:
                return CyderixApplication.getApplication().getString(R.string.Height);
            case RELIGION:
                return CyderixApplication.getApplication().getString(R.string.Religion);
            case SMOKING:
                return CyderixApplication.getApplication().getString(R.string.Smoking);
            // Every constant has a case above, so this default returns null only if a constant is
            // added without one.
            default:
                return null;
        }
    }

    SearchCriteriaType(final String value) {
        this.value = value;
    }
    @Override
    public String stringValue() {
        return this.value;
    }
}
