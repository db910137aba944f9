/*
 * Lists reasons for reporting a user, each with a string key, and supplies gendered display text
 * from resource string arrays. Both localizedValues and toLocalizedString index those arrays by
 * ordinal, so the arrays must list their entries in the same order as the constants here.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;

public enum ReportReason implements StringValued {
    JUST_BECAUSE("just_because"),
    UNDER_AGE("under_age"),
    HATE_SPEAK("hate_speak"),
    BAD_PHOTO("bad_photo"),
    HARASSMENT("harassment"),
    SPAM("spam"),
    FAKE_USER("fake_user"),
    BAD_CONTENT("bad_content");

    private final String stringValue;

    ReportReason(String stringValue) {
        this.stringValue = stringValue;
    }

    public static ReportReason enumOf(String reason) {
        for (ReportReason reportReason : ReportReason.values()) {
            if (reportReason.stringValue.equalsIgnoreCase(reason)) {
                return reportReason;
            }
        }
        return null;
    }

    /**
     * Builds an array of eight labels in declaration order, loading the resource array once per
     * reason.
     */
    public static String[] localizedValues(Gender gender) {
        String[] localizedReasons = new String[ReportReason.values().length];

        for (ReportReason reason : ReportReason.values()) {
            localizedReasons[reason.ordinal()] = reason.toLocalizedString(gender);
        }

        return localizedReasons;
    }

    @Override
    public String stringValue() {
        return stringValue;
    }

    public String toLocalizedString(Gender gender) {
        CharSequence[] report_reasons;

        // Any gender other than MALE, including null, gets the female list.
        if (Gender.MALE == gender) {
            report_reasons = CyderixApplication.getInstance().getResources().getTextArray(R.array.report_user_reasons_male);
        } else {
            report_reasons = CyderixApplication.getInstance().getResources().getTextArray(R.array.report_user_reasons_female);
        }

        // An array shorter than the constant count throws ArrayIndexOutOfBoundsException here.
        return String.valueOf(report_reasons[ordinal()]);
    }
}
