/*
 * Whether a member has children, coded 1 to 3, with gendered display text from string-array
 * resources read at index code minus one. toLocalizedString uses the has_children arrays and
 * localizedValues the has_children_options arrays; enumOf turns a stored code back into a
 * constant.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.List;

public enum HasChildren implements IIntValuedEnum, Localizable {

    NO(1), YES_AT_HOME(2), YES_NOT_AT_HOME(3);

    private final int value;

    private HasChildren(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public String toLocalizedString(Gender gender) {
        CharSequence[] choices;

        // Only MALE selects the male array; FEMALE or null fall through to the female one.
        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.has_children_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.has_children_female);
        }

        // YES_NOT_AT_HOME (3) reads choices[2].
        return String.valueOf(choices[intValue() - 1]);
    }

    /**
     * Unknown codes such as 0 give null.
     */
    public static HasChildren enumOf(final int value) {
        for (final HasChildren hasChildren : values()) {
            if (hasChildren.value == value) {
                return hasChildren;
            }
        }
        return null;
    }

    /**
     * A null boxed code gives null rather than failing on unboxing.
     */
    public static HasChildren enumOf(final Integer value) {
        if (value != null) {
            return enumOf(value.intValue());
        }
        return null;
    }

    public static List<String> localizedValues(Gender gender) {
        CharSequence[] choices;

        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.has_children_options_male);
        } else {
            choices = CyderixApplication.getApplication().getResources()
                    .getTextArray(R.array.has_children_options_female);
        }

        List<String> values = new ArrayList<String>();
        // Output follows declaration order, which matches code order 1, 2, 3, so position i holds
        // the text for code i plus one.
        for (HasChildren hasChildren : HasChildren.values()) {
            values.add(String.valueOf(choices[hasChildren.intValue() - 1]));
        }
        return values;
    }

}
