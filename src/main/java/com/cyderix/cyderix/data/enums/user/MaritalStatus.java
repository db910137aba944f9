/*
 * Ties marital status codes 1 to 5 to constants and to gendered display labels from string arrays.
 * Both labelling methods index the chosen array by code minus one, so each resource array must
 * list its labels in code order.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.List;

public enum MaritalStatus implements IIntValuedEnum, Localizable {
    NEVER_MARRIED(1), SEPARATED(2), DIVORCED(3), WIDOWED(4), UNKNOWN(5);

    private final int value;

    MaritalStatus(int value_) {
        value = value_;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public String toLocalizedString(Gender gender) {
        CharSequence[] items;
        // Only MALE selects the male array; any other value, including null, falls through to the
        // female array.
        if (gender == Gender.MALE) {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.relationship_status_male);
        } else {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.relationship_status_female);
        }

        // UNKNOWN has code 5 and so reads index 4; an array with fewer than five entries would
        // throw here.
        return String.valueOf(items[intValue() - 1]);
    }

    public static MaritalStatus enumOf(int value_) {
        for (MaritalStatus e : MaritalStatus.values()) {
            if (e.value == value_) {
                return e;
            }
        }

        // Codes outside 1 to 5 return null.
        return null;
    }

    public static MaritalStatus enumOf(Integer value_) {
        return value_ != null ? enumOf(value_.intValue()) : null;
    }

    public static List<String> localizedValues(Gender gender) {

        CharSequence[] items;
        if (gender == Gender.MALE) {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.relationship_status_male);
        } else {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.relationship_status_female);
        }

        List<String> list = new ArrayList<String>();

        // Declaration order equals code order here, so list position p holds the label for code p
        // + 1.
        for (MaritalStatus item : MaritalStatus.values()) {
            list.add(String.valueOf(items[item.intValue() - 1]));
        }

        return (list);
    }
}
