/*
 * Member gender with a long and a short string code, display text from the gender array, and
 * parsing of either form back to a constant.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.List;

public enum Gender implements IStringValuedEnum, Localizable {

    MALE("male", "m"), FEMALE("female", "f");

    private String value;
    private String shortValue;

    private Gender(String value, String shortValue) {
        this.value = value;
        this.shortValue = shortValue;
    }

    @Override
    public String stringValue() {
        return value;
    }

    public String shortValue() {
        return shortValue;
    }

    /**
     * @see com.cyderix.cyderix.ui.widgets.Localizable#toLocalizedString(com.cyderix.cyderix.data.enums.user.Gender)
     */
    @Override
    public String toLocalizedString(Gender gender) {
        CharSequence[] choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.gender);
        // The gender argument is ignored; MALE reads choices[0] and FEMALE choices[1], so the
        // array must list male first.
        return (this == Gender.MALE) ? String.valueOf(choices[0]) : String.valueOf(choices[1]);
    }

    public String toLocalizedString() {
        // Passing MALE has no effect on the result, since the argument is not used.
        return toLocalizedString(Gender.MALE);
    }

    public static Gender enumOf(String value) {
        // Accepts m, male, f or female in any case; anything else, including null, gives null.
        return "m".equalsIgnoreCase(value) || "male".equalsIgnoreCase(value) ? MALE : "f".equalsIgnoreCase(value)
                || "female".equalsIgnoreCase(value) ? FEMALE : null;
    }

    public static List<String> localizedValues() {
        List<String> values = new ArrayList<String>();
        // Returns the whole array in resource order, male first.
        final CharSequence[] choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.gender);
        for (CharSequence charSequence : choices) {
            values.add(charSequence.toString());
        }
        return values;
    }

}
