/*
 * Education levels with integer codes that are neither contiguous nor in declaration order: 6, 1,
 * 2, 4, 5. Display text is indexed by declaration position rather than by code, so the education
 * arrays must list entries in constant order; enumOf maps a code back to its constant.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.List;

public enum Education implements IIntValuedEnum, Localizable {

    NO_DEGREE(6),
    HIGH_SCHOOL(1),
    SOME_COLLEGE(2),
    BACHELORS_DEGREE(4),
    GRADUATE_DEGREE(5);

    private final int value;

    private Education(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public String toLocalizedString(Gender gender) {

        CharSequence[] choices;

        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.education_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.education_female);
        }

        // Index by ordinal: NO_DEGREE has code 6 but reads choices[0], and BACHELORS_DEGREE, code
        // 4, reads choices[3].
        return String.valueOf(choices[this.ordinal()]);

    }

    /**
     * Looks up by code, not ordinal, so enumOf(4) is BACHELORS_DEGREE and enumOf(3) is null.
     */
    public static Education enumOf(final int value) {
        for (final Education education : values()) {
            if (education.value == value) {
                return education;
            }
        }
        return null;
    }

    public static Education enumOf(final Integer value) {
        if (value != null) {
            return enumOf(value.intValue());
        }
        return null;
    }

    public static List<String> localizedValues(Gender gender) {
        CharSequence[] choices;

        // Uses the same arrays as toLocalizedString, so each list position matches the text shown
        // for that constant.
        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.education_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.education_female);
        }

        List<String> values = new ArrayList<String>();
        for (Education education : Education.values()) {
            values.add(String.valueOf(choices[education.ordinal()]));
        }
        return values;
    }

}
