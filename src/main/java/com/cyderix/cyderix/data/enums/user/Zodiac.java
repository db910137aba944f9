/*
 * Maps zodiac sign codes 1 to 12, starting with CAPRICORN, to constants and to labels from one
 * gender-neutral string array.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;

import java.util.ArrayList;
import java.util.List;

public enum Zodiac implements IIntValuedEnum {
    CAPRICORN(1), AQUARIUS(2), PISCES(3), ARIES(4), TAURUS(5), GEMINI(6), CANCER(7), LEO(8), VIRGO(9), LIBRA(10), SCORPIO(
        11), SAGITTARIUS(
        12);

    private final int value;

    Zodiac(int value_) {
        value = value_;
    }

    @Override
    public int intValue() {
        return value;
    }

    public String toLocalizedString() {
        CharSequence[] items = CyderixApplication.getApplication().getResources().getTextArray(R.array.zodiac);

        // The index is code minus one, so the array must list signs from CAPRICORN to SAGITTARIUS;
        // SAGITTARIUS reads index 11.
        return String.valueOf(items[intValue() - 1]);
    }

    public static Zodiac enumOf(int value_) {
        for (Zodiac e : Zodiac.values()) {
            if (e.value == value_) {
                return e;
            }
        }

        // Codes outside 1 to 12 return null.
        return null;
    }

    public static Zodiac enumOf(Integer value_) {
        return value_ != null ? enumOf(value_.intValue()) : null;
    }

    public static List<String> localizedValues() {

        CharSequence[] items = CyderixApplication.getApplication().getResources().getTextArray(R.array.zodiac);

        List<String> list = new ArrayList<String>();
        // Declaration order matches code order, so list position p holds the sign with code p + 1.
        for (Zodiac item : Zodiac.values()) {
            list.add(String.valueOf(items[item.intValue() - 1]));
        }

        return (list);
    }
}
