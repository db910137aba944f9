/*
 * Maps the notification app categories to and from the strings exposed through StringValued.
 */
package com.cyderix.cyderix.data.notificationsettings;

import com.cyderix.cyderix.data.events.StringValued;

public enum NotificationApp implements StringValued {
    GENERAL("General"),
    GAMES("Games"),
    PERSONALS("Personals");

    private final String value;

    NotificationApp(String value) {
        this.value = value;
    }

    /**
     * Linear scan with case-sensitive equals: "Games" gives GAMES, while "games", null or any
     * unknown string gives null.
     */
    public static NotificationApp enumOf(String placementString) {
        for(NotificationApp e : NotificationApp.values()){
            if(e.value.equals(placementString)) {
                return e;
            }
        }

        return null;
    }

    @Override
    public String stringValue() {
        return value;
    }
}
