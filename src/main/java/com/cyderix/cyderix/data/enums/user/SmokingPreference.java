/*
 * Maps smoking codes 1 to 3 to constants and to gendered labels. The single-value label and the
 * option list come from different resource arrays, smokes_* and smokes_options_*. A stored choice
 * can therefore be worded differently from the option the user picked.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.List;

public enum SmokingPreference implements IIntValuedEnum, Localizable {

    NO(1), YES_SOCIALLY(2), YES_REGULARLY(3);

    private final int value;

    SmokingPreference(int value_) {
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
            // The index is code minus one: NO reads index 0 and YES_REGULARLY reads index 2.
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.smokes_male);
        } else {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.smokes_female);
        }

        return String.valueOf(items[intValue() - 1]);
    }

    public static SmokingPreference enumOf(int value_) {
        for (SmokingPreference e : SmokingPreference.values()) {
            if (e.value == value_) {
                return e;
            }
        }

        // Codes outside 1 to 3 return null.
        return null;
    }

    public static SmokingPreference enumOf(Integer value_) {
        return value_ != null ? enumOf(value_.intValue()) : null;
    }

    public static List<String> localizedValues(Gender gender) {

        CharSequence[] items;
        if (gender == Gender.MALE) {
            // Uses the options arrays, not the arrays read by toLocalizedString; both pairs need
            // three entries in code order.
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.smokes_options_male);
        } else {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.smokes_options_female);
        }

        List<String> list = new ArrayList<String>();
        for (SmokingPreference item : SmokingPreference.values()) {
            list.add(String.valueOf(items[item.intValue() - 1]));
        }

        return (list);
    }
}
