/*
 * Maps interest category string codes to constants and localized labels. enumOf matches codes
 * case-insensitively and returns null when nothing matches, including for null input.
 * toLocalizedString reads the interest_categories array at the constant's ordinal.
 */
package com.cyderix.cyderix.data.enums;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public enum InterestCategory implements IStringValuedEnum {

    MUSIC("music"), MOVIE("movie"), BOOK("book"), TV("tvshow"), GAME("game"), SPORT("sport"), DRINK("drink"), EDUCATION(
            "education"), GENERAL("general"), FOOD("food"), PLACE("place"), RESTAURANT("restaurant"), OTHER("other");

    public static InterestCategory enumOf(final String value) {
        for (final InterestCategory val : InterestCategory.values()) {
            if (val.stringValue.equalsIgnoreCase(value)) {
                return val;
            }
        }

        return null;
    }

    private final String stringValue;

    private InterestCategory(final String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String stringValue() {
        return this.stringValue;
    }

    public String toLocalizedString() {
        final CharSequence[] strArray = CyderixApplication.getApplication().getResources()
                .getTextArray(R.array.interest_categories);
        // Indexing by ordinal ties the array's order to the declaration order here: MUSIC reads
        // entry 0 and OTHER reads entry 12, so reordering the constants changes their labels.
        return String.valueOf(strArray[this.ordinal()]);
    }
}
