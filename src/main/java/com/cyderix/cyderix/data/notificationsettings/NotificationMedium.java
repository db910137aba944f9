/*
 * Lists the notification delivery media, converting between constants and their string values and
 * giving display labels for some of them.
 */
package com.cyderix.cyderix.data.notificationsettings;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.StringValued;

public enum NotificationMedium implements StringValued {
    EMAIL("Email"),
    /**
     * TEXT travels as "SMS", not as its constant name.
     */
    TEXT("SMS"),
    ANDROID("Android"),
    IOS("iOS"),
    FACEBOOK_REQUEST("FBRequest"),
    FACEBOOK_NOTIFICATION("FBNotification"),
    FACEBOOK_OPEN_GRAPH("FBOpenGraph"),
    TWITTER("Twitter");

    private final String value;

    NotificationMedium(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match over values(): "SMS" gives TEXT, "sms" or null gives null.
     */
    public static NotificationMedium enumOf(String placementString) {
        for(NotificationMedium e : NotificationMedium.values()){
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

    /**
     * Only ANDROID, EMAIL and TEXT have label resources; every other medium, such as IOS or
     * TWITTER, falls out of the switch and returns null, so callers must check before showing the
     * result.
     */
    public String toLocalizedString() {
        switch (this) {
            case ANDROID:
                return CyderixApplication.getInstance().getResources().getString(R.string.Android_Notifications);
            case EMAIL:
                return CyderixApplication.getInstance().getResources().getString(R.string.Email_Notifications);
            case TEXT:
                return CyderixApplication.getInstance().getResources().getString(R.string.Text_Messages);
        }
        return null;
    }
}
