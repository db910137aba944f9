/*
 * Maps the lowercase status strings offline, recent and available to constants. It picks a
 * gendered label for each from a three-entry string array.
 */
package com.cyderix.cyderix.data.enums.user;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum OnlineStatus implements IStringValuedEnum {
    OFFLINE("offline"), RECENT("recent"), AVAILABLE("available");

    private final String value;

    OnlineStatus(String value_) {
        value = value_;
    }

    @Override
    public String stringValue() {
        return value;
    }

    public String toLocalizedString(Gender gender) {
        CharSequence[] items;
        if (gender == Gender.MALE) {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.online_status_male);
        } else {
            items = CyderixApplication.getApplication().getResources().getTextArray(R.array.online_status_female);
        }

        String retVal = null;
        // The array position is fixed per constant (OFFLINE 0, RECENT 1, AVAILABLE 2) rather than
        // taken from the string value, so the resource arrays must keep that order.
        switch (this) {
            case OFFLINE:
                retVal = String.valueOf(items[0]);
                break;
            case RECENT:
                retVal = String.valueOf(items[1]);
                break;
            case AVAILABLE:
                retVal = String.valueOf(items[2]);
                break;
            default:
                ;
        }

        return retVal;
    }

    public static OnlineStatus enumOf(String value_) {
        for (OnlineStatus e : OnlineStatus.values()) {
            // Matching ignores case, so "Offline" resolves to OFFLINE; a null argument matches
            // nothing and returns null.
            if (e.value.equalsIgnoreCase(value_)) {
                return e;
            }
        }
        return null;
    }
}
