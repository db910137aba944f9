/*
 * Represents a notification setting's state as On, Off or Mixed, with conversion to and from those
 * strings.
 */
package com.cyderix.cyderix.data.notificationsettings;

import com.cyderix.cyderix.data.events.StringValued;

public enum NotificationStatus implements StringValued {
    ON("On"),
    OFF("Off"),
    MIXED("Mixed");

    private final String value;

    NotificationStatus(String value) {
        this.value = value;
    }

    /**
     * Case-sensitive exact match; null or unmatched input returns null instead of throwing as
     * valueOf would.
     */
    public static NotificationStatus enumOf(String placementString) {
        for(NotificationStatus e : NotificationStatus.values()){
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
