/*
 * Importance levels with numeric ids 0 to 2 and a localized label for each.
 */
package com.cyderix.cyderix.data.enums;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.ui.widgets.Localizable;

public enum CompatibilityImportance implements IIntValuedEnum, Localizable {

    NOT_IMPORTANT(0),
    MODERATELY_IMPORTANT(1),
    VERY_IMPORTANT(2);

    private final int value;

    private CompatibilityImportance(int num) {
        this.value = num;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    @Override
    public String toLocalizedString(Gender gender) {
        // The gender argument is ignored, and the label is picked by ordinal, not by value, so the
        // resource array must list labels in declaration order. For example, VERY_IMPORTANT reads
        // entry 2, and an array with fewer than three entries throws here.
        final CharSequence[] localizedOptions = CyderixApplication.getApplication().getResources().getTextArray(R.array.compatibility_importance);
        return String.valueOf(localizedOptions[this.ordinal()]);
    }

    /**
     * Returns null for any id other than 0, 1 or 2.
     */
    public static CompatibilityImportance enumOf(int value) {
        for (CompatibilityImportance entry : CompatibilityImportance.values()) {
            if (entry.value == value) {
                return entry;
            }
        }

        return null;
    }

    public static CompatibilityImportance enumOf(Integer value) {
        return value != null ? enumOf(value.intValue()) : null;
    }
}
