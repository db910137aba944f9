/*
 * Links religion codes to constants and to gendered labels. It builds label lists both in
 * declaration order and in collated alphabetical order. Codes do not follow declaration order:
 * CHRISTIAN_CATHOLIC has code 10 but is declared fifth, so code-indexed array lookups and list
 * positions differ. sortedValues ties the two lists together by matching label text.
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

public enum Religion implements IIntValuedEnum, Localizable {

    AGNOSTIC(1),
    ATHEIST(2),
    BUDDHIST(3),
    CHRISTIAN(4),
    CHRISTIAN_CATHOLIC(10),
    JEWISH(5),
    HINDU(6),
    MUSLIM(7),
    SPIRITUAL(8),
    OTHER(9);

    private final int value;

    Religion(int value_) {
        value = value_;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public String toLocalizedString(Gender gender) {
        CharSequence[] items;
        if (gender == Gender.MALE) {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.religion_male);
        } else {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.religion_female);
        }

        // Label arrays need at least ten entries ordered by code; CHRISTIAN_CATHOLIC reads index
        // 9.
        return String.valueOf(items[intValue() - 1]);
    }

    public static Religion enumOf(int value_) {
        for (Religion e : Religion.values()) {
            if (e.value == value_) {
                return e;
            }
        }

        return null;
    }

    public static Religion enumOf(Integer value_) {
        return value_ != null ? enumOf(value_.intValue()) : null;
    }

    public static List<String> localizedValues(Gender gender) {

        CharSequence[] items;
        if (gender == Gender.MALE) {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.religion_male);
        } else {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.religion_female);
        }

        List<String> list = new ArrayList<String>();
        // List position follows declaration order, so position 4 holds the CHRISTIAN_CATHOLIC
        // label taken from items[9].
        for (Religion item : Religion.values()) {
            list.add(String.valueOf(items[item.intValue() - 1]));
        }

        return (list);
    }

    public static List<String> sortedLocalizedValues(Gender gender) {
        final List<String> values = localizedValues(gender);
        // The collator uses the default locale, so the resulting order changes with the device
        // language.
        Collections.sort(values, Collator.getInstance());
        return values;
    }

    /**
     * Codes in the order of sortedLocalizedValues(gender), so one position names one choice in both.
     */
    public static Integer[] sortedValues(Gender gender) {
        final Religion[] religions = values();
        final Integer[] out = new Integer[religions.length];
        final List<String> names = localizedValues(gender);
        final List<String> sortedNames = sortedLocalizedValues(gender);
        for (int ii = 0; ii < religions.length; ++ii) {
            // Each code is written to the slot where its label landed after sorting. If two labels
            // were identical, indexOf would return the same slot for both and leave another slot
            // null.
            out[sortedNames.indexOf(names.get(ii))] = religions[ii].intValue();
        }
        return out;
    }

}
