/*
 * Drinking-habit choices coded 1 to 3, with gendered display text from string-array resources.
 * toLocalizedString reads the single-value array and localizedValues the options array, both at
 * index code minus one; enumOf turns a stored code back into a constant.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.List;

public enum DrinkingPreference implements IIntValuedEnum, Localizable {

    NO(1), YES_SOCIALLY(2), YES_REGULARLY(3);

    private final int value;

    private DrinkingPreference(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public String toLocalizedString(Gender gender) {

        CharSequence[] choices;

        // Only MALE picks the male wording; FEMALE and null use the female array.
        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.drinks_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.drinks_female);
        }

        // YES_REGULARLY (3) reads choices[2]; the array needs three entries.
        return String.valueOf(choices[intValue() - 1]);

    }

    /**
     * Returns null for a code no constant carries, such as 0 or 4.
     */
    public static DrinkingPreference enumOf(final int value) {
        for (final DrinkingPreference drinkingPreference : values()) {
            if (drinkingPreference.value == value) {
                return drinkingPreference;
            }
        }
        return null;
    }

    /**
     * Null-safe overload for boxed codes; null gives null instead of a NullPointerException from
     * unboxing.
     */
    public static DrinkingPreference enumOf(final Integer value) {
        if (value != null) {
            return enumOf(value.intValue());
        }
        return null;
    }

    public static List<String> localizedValues(Gender gender) {
        CharSequence[] choices;

        if (gender == Gender.MALE) {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.drinks_options_male);
        } else {
            choices = CyderixApplication.getApplication().getResources().getTextArray(R.array.drinks_options_female);
        }

        List<String> values = new ArrayList<String>();
        // List order follows declaration order, so position i holds the text for the constant with
        // ordinal i.
        for (DrinkingPreference drinkingPreference : DrinkingPreference.values()) {
            values.add(String.valueOf(choices[drinkingPreference.intValue() - 1]));
        }
        return values;
    }

}
