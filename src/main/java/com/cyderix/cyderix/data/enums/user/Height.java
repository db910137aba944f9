/*
 * Maps heights in whole centimetres to fixed constants. It renders them as feet and inches when
 * the default locale's country is US, and as centimetres otherwise. enumOf rounds any centimetre
 * value to the nearest whole inch and converts it back, returning a constant only when the result
 * equals a listed value. localizedValues builds labels in declaration order with the same
 * formatting as toLocalizedString, so list position matches ordinal.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IIntValuedEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum Height implements IIntValuedEnum {

    H91(91),
    H94(94),
    H97(97),
    H99(99),
    H102(102),
    H104(104),
    H107(107),
    H109(109),
    H112(112),
    H114(114),
    H117(117),
    H119(119),
    H122(122),
    H124(124),
    H127(127),
    H130(130),
    H132(132),
    H135(135),
    H137(137),
    H140(140),
    H142(142),
    H145(145),
    H147(147),
    H150(150),
    H152(152),
    H155(155),
    H157(157),
    H160(160),
    H163(163),
    H165(165),
    H168(168),
    H170(170),
    H173(173),
    H175(175),
    H178(178),
    H180(180),
    H183(183),
    H185(185),
    H188(188),
    H191(191),
    H193(193),
    H196(196),
    H198(198),
    H201(201),
    H203(203),
    H206(206),
    H208(208),
    H211(211),
    H213(213),
    H216(216),
    H218(218),
    H221(221),
    H224(224),
    H226(226),
    H229(229),
    H231(231),
    H234(234),
    H236(236),
    H239(239),
    H241(241);

    /**
     * Height in centimetres; the constant names repeat this number.
     */
    private final int value;

    Height(int value_) {
        value = value_;
    }

    @Override
    public int intValue() {
        return value;
    }

    /**
     * The gender argument does not affect the result. Imperial example: 180 / 2.54 = 70.87, which
     * rounds to 71 inches, so feet is 5 and inches is 11 in the x_feet_y_inches format.
     */
    public String toLocalizedString(Gender gender) {

        String retVal;
        if (Locale.getDefault().getCountry().equalsIgnoreCase("us")) {
            int heightInInches = (int) Math.round(intValue() / 2.54);
            int feet = heightInInches / 12;
            int inches = heightInInches % 12;
            String format = CyderixApplication.getApplication().getString(R.string.x_feet_y_inches);
            retVal = String.format(format, feet, inches);
        } else {
            String format = CyderixApplication.getApplication().getString(R.string.xcm);
            retVal = String.format(format, intValue());
        }
        return retVal;
    }

    public static Height enumOf(int value_) {
        // Nearby inputs collapse onto one constant this way. For example, 100 becomes 39 inches,
        // then 99.06, which rounds to 99, so it returns H99. 250 becomes 98 inches, then 248.92,
        // which rounds to 249 and matches nothing, so the method returns null.
        int roundedValue = Math.round(Math.round(value_ / 2.54f) * 2.54f);

        for (Height e : Height.values()) {
            if (e.value == roundedValue) {
                return e;
            }
        }

        return null;
    }

    public static Height enumOf(Integer value_) {
        // A null Integer yields null instead of being unboxed.
        return value_ != null ? enumOf(value_.intValue()) : null;
    }

    public static List<String> localizedValues() {

        // The locale is read once, so every entry uses one unit system. The check and the inch
        // rounding are the same as in toLocalizedString.
        boolean isImperial = Locale.getDefault().getCountry().equalsIgnoreCase("us");
        final String format1 = CyderixApplication.getApplication().getResources().getString(R.string.x_feet_y_inches);
        final String format2 = CyderixApplication.getApplication().getResources().getString(R.string.xcm);

        List<String> list = new ArrayList<String>();

        for (Height item : Height.values()) {
            String str;
            if (isImperial) {
                int heightInInches = (int) Math.round(item.intValue() / 2.54);
                int feet = heightInInches / 12;
                int inches = heightInInches % 12;
                str = String.format(format1, feet, inches);
            } else {
                str = String.format(format2, item.intValue());
            }
            list.add(str);
        }

        return (list);
    }
}
