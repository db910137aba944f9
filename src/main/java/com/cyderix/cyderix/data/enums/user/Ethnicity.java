/*
 * Ethnicity choices with integer codes between 1 and 9, in an order unrelated to declaration, and
 * gendered display text indexed by code minus one. sortedLocalizedValues sorts that text with the
 * default-locale Collator, and sortedValues gives the codes in the same order, so a picker can
 * show the sorted names and store the code at the chosen position.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum Ethnicity implements IIntValuedEnum, Localizable {

    WHITE(7), BLACK(2), LATINO(3), ASIAN(1), INDIAN(9), MIDDLE_EASTERN(4), OTHER(8);

    private final int value;

    private Ethnicity(final int value) {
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
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.ethnicity_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.ethnicity_female);
        }

        // WHITE (7) reads choices[6] and INDIAN (9) reads choices[8], so each ethnicity array
        // needs at least nine entries.
        return String.valueOf(choices[intValue() - 1]);

    }

    /**
     * Returns null for unused codes such as 5 or 6.
     */
    public static Ethnicity enumOf(final int value) {
        for (final Ethnicity ethnicity : values()) {
            if (ethnicity.value == value) {
                return ethnicity;
            }
        }
        return null;
    }

    public static Ethnicity enumOf(final Integer value) {
        if (value != null) {
            return enumOf(value.intValue());
        }
        return null;
    }

    public static List<String> localizedValues(Gender gender) {
        CharSequence[] choices;

        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.ethnicity_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.ethnicity_female);
        }

        List<String> values = new ArrayList<String>();
        // Declaration order, not code order: the first entry is the text for WHITE, read from
        // choices[6].
        for (Ethnicity ethnicity : Ethnicity.values()) {
            values.add(String.valueOf(choices[ethnicity.intValue() - 1]));
        }
        return values;
    }

    public static List<String> sortedLocalizedValues(Gender gender) {
        final List<String> values = localizedValues(gender);
        // Sorts the new list built by localizedValues, leaving the resource order untouched.
        Collections.sort(values, Collator.getInstance());
        return values;
    }

    /**
     * Codes in the order of sortedLocalizedValues(gender), so one position names one choice in both.
     */
    public static Integer[] sortedValues(Gender gender) {
        final Ethnicity[] ethnicitys = values();
        final Integer[] out = new Integer[ethnicitys.length];
        final List<String> names = localizedValues(gender);
        final List<String> sortedNames = sortedLocalizedValues(gender);
        for (int ii = 0; ii < ethnicitys.length; ++ii) {
            // Each code goes to the sorted rank of its name: if ASIAN's name sorts first, out[0]
            // is 1.
            out[sortedNames.indexOf(names.get(ii))] = ethnicitys[ii].intValue();
        }
        return out;
    }

}
