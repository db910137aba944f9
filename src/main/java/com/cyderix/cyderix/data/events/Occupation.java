/*
 * Maps occupation codes to constants and to gender-specific labels read from string arrays, and
 * lines codes up with a locale-sorted label list. localizedValues is the base: toLocalizedString,
 * sortedLocalizedValues and sortedValues all call it, and each call reads the resources again and
 * builds a fresh list.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's industry. Labels are picked by ordinal, so the occupation arrays list entries in this
 * declaration order.
 */
public enum Occupation implements IIntValuedEnum, Localizable {

    OTHER(1);

    /**
     * The code matched by enumOf; it is independent of the ordinal that picks the label.
     */
    private final int value;

    private Occupation(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public String toLocalizedString(Gender gender) {
        // Builds the whole label list for a single lookup.
        return localizedValues(gender).get(this.ordinal());
    }

    public static Occupation enumOf(final int value) {
        for (final Occupation occupation : values()) {
            if (occupation.value == value) {
                return occupation;
            }
        }
        return null;
    }

    public static Occupation enumOf(final Integer value) {
        if (value != null) {
            return enumOf(value.intValue());
        }
        return null;
    }

    public static List<String> localizedValues(Gender gender) {
        CharSequence[] choices;

        // Only MALE reads the male array; any other gender, null included, gets the female labels.
        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.occupation_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.occupation_female);
        }

        List<String> values = new ArrayList<String>();
        for (Occupation occupation : Occupation.values()) {
            // Each array needs at least as many entries as there are constants, or this index runs
            // past its end.
            values.add(String.valueOf(choices[occupation.ordinal()]));
        }
        return values;
    }

    public static List<String> sortedLocalizedValues(Gender gender) {
        final List<String> values = localizedValues(gender);
        // Collator.getInstance() orders by the default locale, so the sorted order follows the
        // device language.
        Collections.sort(values, Collator.getInstance());
        return values;
    }

    /**
     * Codes in the order of sortedLocalizedValues(gender), so one position names one choice in both.
     */
    public static Integer[] sortedValues(Gender gender) {
        final Occupation[] occupations = values();
        final Integer[] out = new Integer[occupations.length];
        final List<String> names = localizedValues(gender);
        final List<String> sortedNames = sortedLocalizedValues(gender);
        for (int ii = 0; ii < occupations.length; ++ii) {
            // Puts each code at its label's sorted position. For example, if the labels in
            // declaration order read Zeta then Alpha, the first code goes to slot 1. indexOf finds
            // the first equal label, so labels must be distinct for every slot to be filled.
            out[sortedNames.indexOf(names.get(ii))] = occupations[ii].intValue();
        }
        return out;
    }

}
