/*
 * Holds five popularity levels with codes 1 to 5 and turns each into a gendered label from a
 * string array.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum Popularity implements IIntValuedEnum {

    LOW(1),
    SOMEWHAT(2),
    GOOD(3),
    VERY(4),
    EXTREMELY(5);

    private final int value;

    Popularity(int value_) {
        value = value_;
    }

    @Override
    public int intValue() {
        return value;
    }

    public String toLocalizedString(Gender gender) {
        CharSequence[] items;
        if (gender == Gender.MALE) {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.popularity_categories_male);
        } else {
            items = CyderixApplication.getApplication().getResources()
                .getTextArray(R.array.popularity_categories_female);
        }
        // Indexes by ordinal, not by code; GOOD has ordinal 2 and code 3. The two stay in step
        // only while the constants are declared in code order.
        return String.valueOf(items[ordinal()]);
    }

    public static Popularity enumOf(int value_) {
        for (Popularity e : Popularity.values()) {
            if (e.value == value_) {
                return e;
            }
        }

        // Unknown codes return null.
        return null;
    }

    public static Popularity enumOf(Integer value_) {
        return value_ != null ? enumOf(value_.intValue()) : null;
    }
}
