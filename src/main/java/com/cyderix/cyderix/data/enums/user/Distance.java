/*
 * Search radius choices whose codes are kilometres, each paired with a rounded mile value. Display
 * text comes from a miles or a kilometre format string, picked by LocalizedStrings.usesMetricUnits
 * for DISTANCE, and enumOf maps a stored kilometre code back to a constant.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;
import com.cyderix.cyderix.ui.widgets.Localizable;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

public enum Distance implements IIntValuedEnum, Localizable {

    D5(5), D10(10), D15(15), D30(30), D80(80), D160(160);

    private int value;

    private Distance(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    // Convert Value to Miles
    public int getMiles() {
        // Miles are fixed round figures rather than computed, e.g. D80 shows 50 and D160 shows
        // 100; every constant has a case, so no constant reaches the default.
        switch (this) {
            case D5:
                return 3;
            case D10:
                return 5;
            case D15:
                return 10;
            case D30:
                return 20;
            case D80:
                return 50;
            case D160:
                return 100;
            default:
                return 0;
        }
    }

    @Override
    public String toLocalizedString(Gender gender) {
        // Miles follow the member's country as heights do (LocalizedStrings.usesMetricUnits).
        if (!LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.DISTANCE)) {
            // Non-metric units format x_miles with the mile figure, so D30 gives 20; metric
            // formats xkm with the code, 30.
            return String.format(CyderixApplication.getApplication().getString(R.string.x_miles), getMiles());
        } else {
            return String.format(CyderixApplication.getApplication().getString(R.string.xkm), intValue());
        }
    }

    /**
     * Matches kilometre codes only; 20 returns null because no constant has that code, even though
     * D30 shows as 20 miles.
     */
    public static Distance enumOf(final int value) {
        for (final Distance distance : values()) {
            if (distance.value == value) {
                return distance;
            }
        }
        return null;
    }

    public static Distance enumOf(final Integer value) {
        if (value != null) {
            return enumOf(value.intValue());
        }
        return null;
    }

    public static List<String> localizedValues() {
        // The unit choice and format string are resolved once, then applied to every constant in
        // declaration order, 5 through 160.
        final boolean isUS = !LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.DISTANCE);

        final String format;
        if (isUS) {
            format = CyderixApplication.getApplication().getResources().getString(R.string.x_miles);
        } else {
            format = CyderixApplication.getApplication().getResources().getString(R.string.xkm);
        }

        final List<String> values = new ArrayList<String>();
        for (Distance distance : Distance.values()) {
            if (isUS) {
                values.add(String.format(format, distance.getMiles()));
            } else {
                values.add(String.format(format, distance.intValue()));
            }
        }

        return values;
    }
}
