/*
 * Describes interest categories, each with a string key and an int code, and returns localized
 * names for them. Two enumOf overloads look a category up by either key, both returning null on no
 * match. Display names come from single string resources for five categories and, for the rest,
 * from an array resource indexed by declaration position.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public enum InterestCategory implements StringValued {
    MUSIC("music", 2),
    MOVIE("movie", 3),
    BOOK("book", 5),
    TV("tvshow", 6),
    GAME("game", 10),
    SPORT("sport", 4),
    DRINK("drink", -1),
    EDUCATION("education", 7),
    GENERAL("general", 1),
    FOOD("food", -1),
    PLACE("place", 9),
    RESTAURANT("restaurant", 8),
    OTHER("other", -1),
    PEOPLE("people", 11),
    MEDIA("media", 12);

    private final String stringValue;
    /**
     * The int code is not the declaration position: GENERAL has code 1 but ordinal 8, so it must
     * not be used to index the names array.
     */
    private final int intValue;
    InterestCategory(String stringValue, int intValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    public static InterestCategory enumOf(String value) {
        for (InterestCategory category : InterestCategory.values()) {
            if (category.stringValue.equalsIgnoreCase(value)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Handles a boxed value so that a null code gives null instead of failing on unboxing.
     */
    public static InterestCategory enumOf(Integer value) {
        if (value  == null) {
            return null;
        }
        int integerValue = value;
        // DRINK, FOOD and OTHER all have code -1, so enumOf(-1) always returns DRINK, the first of
        // them in declaration order.
        for (InterestCategory category : InterestCategory.values()) {
            if (category.intValue == integerValue) {
                return category;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return stringValue;
    }

    /**
     * Only MOVIE, SPORT, BOOK, TV and GAME have singular resources. For example, MUSIC keeps -1,
     * goes through the default branch and falls back to the array name.
     */
    public String toSingularLocalizedString() {
        int resId = -1;
        switch (this) {
            case MOVIE:

                resId = R.string.Movie;
                break;
            case SPORT:
                resId = R.string.Sport;
                break;
            case BOOK:
                resId = R.string.Book;
                break;
            case TV:
                resId = R.string.TV_Show;
                break;
            case GAME:
                resId = R.string.Game;
                break;
            default:
                break;
        }
        if (resId != -1) {
            return CyderixApplication.getInstance().getString(resId);
        }
        else {
            return toLocalizedString();
        }
    }

    // The category names array is indexed by declaration order.
    public String toLocalizedString() {
        CharSequence[] interestCategories = CyderixApplication.getInstance().getResources().getTextArray(R.array.interest_categories);
        // The array needs at least 15 entries in the same order as the constants; inserting or
        // reordering a constant changes which label each category gets.
        return String.valueOf(interestCategories[this.ordinal()]);
    }


}
