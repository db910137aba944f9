/*
 * Maps body-type choices to integer codes 1 to 4 and to gendered display text from string-array
 * resources. The code does two jobs: text is read at index code minus one, and enumOf turns a
 * stored code back into a constant.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.List;

public enum BodyType implements IIntValuedEnum, Localizable {

    SLIM(1), ATHLETIC(2), AVERAGE(3), CURVY(4);

    private final int value;

    private BodyType(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public String toLocalizedString(Gender gender) {
        CharSequence[] choices;
        // Only MALE selects the male array; FEMALE and null both fall through to the female one.
        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.body_type_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.body_type_female);
        }

        // Codes start at 1, so CURVY (4) reads choices[3]; the array needs an entry for each code.
        return String.valueOf(choices[intValue() - 1]);

    }

    /**
     * Linear scan over the constants; an unknown code such as 0 or 5 yields null rather than an
     * exception.
     */
    public static BodyType enumOf(final int value) {
        for (final BodyType bodyType : values()) {
            if (bodyType.value == value) {
                return bodyType;
            }
        }
        return null;
    }

    public static BodyType enumOf(final Integer value) {
        if (value != null) {
            return enumOf(value.intValue());
        }
        return null;
    }

    public static List<String> localizedValues(Gender gender) {
        CharSequence[] choices;

        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.body_type_options_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.body_type_options_female);
        }

        List<String> values = new ArrayList<String>();

        for (BodyType bodyType : BodyType.values()) {
            values.add(String.valueOf(choices[bodyType.intValue() - 1]));
        }
        return values;
    }

}
