/*
 * Maps report-a-user reason codes to constants and to gendered display labels. enumOf matches
 * codes case-insensitively and returns null when nothing matches. localizedValues builds a label
 * array in declaration order by calling toLocalizedString for each constant, with the gender
 * choosing which string array supplies the text.
 */
package com.cyderix.cyderix.data.enums;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;

public enum ReportUserReason implements IStringValuedEnum {
    JUST_BECAUSE("just_because"), UNDER_AGE("under_age"), HATE_SPEAK("hate_speak"), BAD_PHOTO("bad_photo"), HARASSMENT(
            "harassment"), SPAM("spam"), FAKE_USER("fake_user"), BAD_CONTENT("bad_content");

    public static ReportUserReason enumOf(final String value) {
        for (final ReportUserReason val : ReportUserReason.values()) {
            if (val.stringValue.equalsIgnoreCase(value)) {
                return val;
            }
        }

        return null;
    }

    private final String stringValue;

    private ReportUserReason(final String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String stringValue() {
        return this.stringValue;
    }

    public static String[] localizedValues(final Gender gender) {
        final String[] localizedValues = new String[ReportUserReason.values().length];

        for (final ReportUserReason reason : ReportUserReason.values()) {
            // Writing each label at its ordinal keeps position i aligned with values()[i], so an
            // index picked from this array maps straight back to its reason.
            localizedValues[reason.ordinal()] = reason.toLocalizedString(gender);
        }

        return localizedValues;
    }

    public String toLocalizedString(final Gender gender) {

        final CharSequence[] strArray;

        // Only MALE selects the male array; any other gender, null included, reads the female one.
        // SPAM, with ordinal 5, reads entry 5 of either array.
        if (gender == Gender.MALE) {
            strArray = CyderixApplication.getApplication().getResources().getTextArray(R.array.report_user_reasons_male);
        } else {
            strArray = CyderixApplication.getApplication().getResources().getTextArray(R.array.report_user_reasons_female);
        }
        return String.valueOf(strArray[this.ordinal()]);
    }
}
