/*
 * Maps numeric gift category codes to constants and localized labels. Both enumOf overloads fall
 * back to OTHER, for an unknown code or a null Integer, so they never return null.
 * toLocalizedString indexes the gift_categories array by the constant's code.
 */
package com.cyderix.cyderix.data.enums;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

public enum GiftCategory implements IIntValuedEnum {
    ALL(0), POPULAR(1), NEW(2), LIMITED(3), HER(4), HIM(5), BIRTHDAY(6), ROMANTIC(7), FLOWERS(8), ANIMALS(9), CELEBRATION(10), CUTE(11), JOKES(
            12), NAUGHTY(13), DRINKS(14), FOOD(15), OTHER(-1);

    public static GiftCategory enumOf(final int value) {
        for (final GiftCategory val : GiftCategory.values()) {
            if (val.value == value) {
                return val;
            }
        }
        return GiftCategory.OTHER;
    }

    public static GiftCategory enumOf(final Integer value) {
        return value != null ? GiftCategory.enumOf(value.intValue()) : GiftCategory.OTHER;
    }

    private int value;

    GiftCategory(final int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    public String toLocalizedString() {
        final CharSequence[] strArray = CyderixApplication.getApplication().getResources()
                .getTextArray(R.array.gift_categories);
        // HER, with code 4, reads strArray[4]. OTHER's code of -1 cannot be used as an index, so
        // OTHER takes the array's last entry instead.
        return this == GiftCategory.OTHER ? String.valueOf(strArray[strArray.length - 1])
                : String.valueOf(strArray[this.intValue()]);
    }
}
