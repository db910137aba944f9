/*
 * Maps notification delivery channels to their wire strings and back, and gives localized labels
 * for some of them. Lookup by enumOf is case-sensitive and returns null when nothing matches, so
 * "SMS" gives TEXT but "sms" gives null.
 */
package com.cyderix.cyderix.data.enums.settings;

import android.content.res.Resources;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum NotificationSettingsMedium implements IStringValuedEnum {
    EMAIL("Email"),
    TEXT("SMS"),
    IOS("iOS"),
    ANDROID("Android"),
    FACEBOOK_REQUEST("FBRequest"),
    FACEBOOK_NOTIFICATION("FBNotification"),
    FACEBOOK_OPEN_GRAPH("FBOpenGraph"),
    TWITTER("Twitter");

    private final String value;

    private NotificationSettingsMedium(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    public static NotificationSettingsMedium enumOf(String searchValue) {
        NotificationSettingsMedium enumOf = null;

        for (NotificationSettingsMedium status : NotificationSettingsMedium.values()) {
            if (status.value.equals(searchValue)) {
                enumOf = status;
                break;
            }
        }

        return enumOf;
    }

    /**
     * Only EMAIL, TEXT, IOS and ANDROID have a label. The three Facebook constants and TWITTER
     * fall to the default branch and return null, so any caller that shows this text must handle
     * null.
     */
    public String toLocalizedString() {
        Resources resources = CyderixApplication.getApplication().getResources();
        switch (this) {
            case EMAIL:
                return resources.getString(R.string.Email);
            case TEXT:
                return resources.getString(R.string.Text_Message);
            case IOS:
                return resources.getString(R.string.IPhone_IPad_Notifications);
            case ANDROID:
                return resources.getString(R.string.Android_Notifications);
            default:
                return null;
        }
    }
}
