/*
 * Maps the notification app categories to their wire strings and back; enumOf compares exactly, so
 * "Games" gives GAMES while "games", null or any unknown string gives null.
 */
package com.cyderix.cyderix.data.enums.settings;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum NotificationSettingsApp implements IStringValuedEnum {
    GENERAL("General"),
    GAMES("Games"),
    PERSONALS("Personals");

    private final String value;

    private NotificationSettingsApp(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    public static NotificationSettingsApp enumOf(String searchValue) {
        NotificationSettingsApp enumOf = null;

        for (NotificationSettingsApp status : NotificationSettingsApp.values()) {
            if (status.value.equals(searchValue)) {
                enumOf = status;
                break;
            }
        }

        return enumOf;
    }
}
