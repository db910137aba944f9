/*
 * Names profile fields with two keys: enumValue, which enumOf matches, and setKey, which
 * stringValue returns. The two agree except for Body_Type and RelationshipStatus, so converting
 * between them must go through the constant rather than reusing a string.
 */
package com.cyderix.cyderix.data.email;

import com.cyderix.cyderix.data.events.StringValued;

public enum ProfileField implements StringValued
{
    Education("education"),
    Height("height"),
    Children("children"),
    Religion("religion"),
    Ethnicity("ethnicity"),
    /**
     * enumOf("bodytype") finds Body_Type while its stringValue() is "body_type";
     * enumOf("body_type") returns null.
     */
    Body_Type("bodytype", "body_type"),
    RelationshipStatus("relationship", "previous_marriage"),
    Smoking("smoking"),
    Occupation("occupation"),
    Income("income"),
    BIRTHDAY("birthday"),
    SelfGender("sex"),
    GenderPreference("interested_in"),
    FirstName("first_name"),
    LastName("last_name");

    private final String enumValue;
    private final String setKey;

    /**
     * The one-string form uses the same text for both keys.
     */
    private ProfileField(String enumVal)
    {
        this.enumValue = enumVal;
        this.setKey = enumVal;
    }

    private ProfileField(String enumVal, String setKey)
    {
        this.enumValue = enumVal;
        this.setKey = setKey;
    }

    /**
     * Exact match on enumValue; an unknown string or null gives null.
     */
    public static ProfileField enumOf(final String s)
    {
        for (final ProfileField val : ProfileField.values())
        {
            if (val.getEnumValue().equals(s))
            {
                return val;
            }
        }
        return null;
    }

    public String getEnumValue()
    {
        return this.enumValue;
    }

    @Override
    public String stringValue()
    {
        return this.setKey;
    }
}
