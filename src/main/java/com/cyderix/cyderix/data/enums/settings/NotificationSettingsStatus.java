/*
 * Maps the status strings "On", "Off" and "Mixed" to constants and back; enumOf compares
 * case-sensitively and returns null when nothing matches, including for a null argument, since
 * equals on null is false.
 */
package com.cyderix.cyderix.data.enums.settings;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum NotificationSettingsStatus implements IStringValuedEnum {
    ON("On"),
    OFF("Off"),
    MIXED("Mixed");

    private final String value;

    private NotificationSettingsStatus(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    public static NotificationSettingsStatus enumOf(String searchValue) {
        NotificationSettingsStatus enumOf = null;

        for (NotificationSettingsStatus status : NotificationSettingsStatus.values()) {
            if (status.value.equals(searchValue)) {
                enumOf = status;
                break;
            }
        }

        return enumOf;
    }
}
