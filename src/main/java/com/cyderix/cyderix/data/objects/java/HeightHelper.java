/*
 * Builds and caches the list of supported heights in centimetres and their matching localized
 * labels. Both are rebuilt whenever the unit setting differs from the one used at the last build.
 * In metric mode every whole centimetre from 91 to 241 is supported. In imperial mode there is one
 * entry per distinct rounded inch, stored as that inch converted back to centimetres. Callers snap
 * any height to the nearest supported value before looking up its position or label.
 */
package com.cyderix.cyderix.data.objects.java;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeightHelper {
    /**
     * Both bounds are inclusive in the generated list.
     */
    public static int MAX_HEIGHT_CM = 241;
    public static int MIN_HEIGHT_CM = 91;
    /**
     * This is the unit flag the caches were last built with, first read when the class loads.
     */
    private static Boolean isMetric = LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.HEIGHT);

    private static List<Integer> centimeterValues;
    private static List<String> localizedValues;

    public static List<Integer> getCentimeterValues() {
        // The list is rebuilt when it was never built or the user's unit setting has changed since
        // the last build.
        if (isMetric != LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.HEIGHT) || centimeterValues == null) {
            updateCachedValues();
        }
        return centimeterValues;
    }

    public static int getPositionOfNearestSupportedValue(Integer height) {
        // The result is an index into getCentimeterValues, and localizedValues uses the same
        // positions.
        return getCentimeterValues().indexOf(getNearestSupportedValue(height));
    }

    public static Integer getNearestSupportedValue(Integer height) {
        List<Integer> values = getCentimeterValues();
        // An exact match returns the caller's own value without scanning.
        int index = values.indexOf(height);
        if (index != -1) {
            return height;
        }
        // The list is ascending, so the scan stops once the distance starts to grow. On a tie the
        // later value wins: 179 between 178 and 180 gives 180.
        int lastDifference = Integer.MAX_VALUE;
        for (int i = 0; i < values.size(); i++) {
            int difference = Math.abs(height - values.get(i));
            if (difference > lastDifference) {
                break;
            } else {
                index = i;
                lastDifference = difference;
            }
        }
        // The index can only stay -1 here when the supported list is empty.
        if (index == -1) {
            return null;
        }
        return values.get(index);
    }

    public static String localizedValue(Integer height) {
        Integer nearestSupportedValue = getNearestSupportedValue(height);
        if (nearestSupportedValue == null) {
            return null;
        }
        // The current setting is read here rather than the cached flag.
        if (LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.HEIGHT)) {
            String formatString = CyderixApplication.getInstance().getResources().getString(R.string.xcm);
            return String.format(formatString, nearestSupportedValue);
        } else {
            // For example, 180 cm gives 180 / 2.54 = 70.87, which rounds to 71 inches, shown as 5
            // ft 11 in.
            int totalInches = (int) Math.round(nearestSupportedValue / 2.54);
            int ft = totalInches / 12;
            int in = totalInches - (ft * 12);
            String formatString = CyderixApplication.getInstance().getResources().getString(R.string.x_feet_y_inches);
            return String.format(formatString, ft, in);
        }
    }

    public static List<String> localizedValues() {
        if (isMetric != LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.HEIGHT) || localizedValues == null) {
            updateCachedValues();
        }
        return localizedValues;
    }

    private static void updateCachedValues() {
        isMetric = LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.HEIGHT);
        centimeterValues = new ArrayList<>();
        // The -1 sentinels guarantee the first centimetre always produces an entry.
        int ft = -1, in = -1;
        for (int cm = MIN_HEIGHT_CM; cm <= MAX_HEIGHT_CM; cm++) {
            if (isMetric) {
                centimeterValues.add(cm);
            } else {
                // Tracing it: 91 cm rounds to 36 in and stores round(36 × 2.54) = 91. 92 cm also
                // rounds to 36 in and is skipped. 93 cm rounds to 37 in and stores 94.
                int totalInches = (int) Math.round(cm / 2.54);
                int newFt = totalInches / 12;
                int newIn = totalInches - (newFt * 12);
                if ((newFt != ft) || (newIn != in)) {
                    centimeterValues.add((int) Math.round(totalInches * 2.54));
                    ft = newFt;
                    in = newIn;
                }
            }
        }
        // This must run after isMetric and centimeterValues are set. localizedValue calls back
        // into getCentimeterValues, which would otherwise start another rebuild. Each label lines
        // up with the centimetre value at the same index.
        localizedValues = new ArrayList<>();
        Iterator<Integer> iterator = centimeterValues.iterator();
        while (iterator.hasNext()) {
            Integer value = iterator.next();
            localizedValues.add(localizedValue(value));
        }
    }
}
