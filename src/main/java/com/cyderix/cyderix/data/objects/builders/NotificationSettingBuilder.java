/*
 * Holds one notification setting as strings in the base map: the app, the medium and the status.
 * Each setter stores an enum's stringValue, and each getter turns the stored string back through
 * that enum's enumOf, so values round-trip as long as they are written only through these setters.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.notificationsettings.NotificationApp;
import com.cyderix.cyderix.data.notificationsettings.NotificationMedium;
import com.cyderix.cyderix.data.notificationsettings.NotificationStatus;

public class NotificationSettingBuilder extends AbstractBuilder<NotificationSettingBuilder> {

    public NotificationSettingBuilder() {
    }


    public NotificationApp getApp() {
        // The stored value is cast to String, and an unset key passes null to enumOf.
        return NotificationApp.enumOf((String) get("notification_app"));
    }

    public NotificationSettingBuilder setApp(NotificationApp app) {
        // A null argument throws NullPointerException on stringValue before anything is stored.
        return set("notification_app", app.stringValue());
    }


    public NotificationMedium getMedium() {
        return NotificationMedium.enumOf((String) get("notification_medium"));
    }

    public NotificationSettingBuilder setMedium(NotificationMedium medium) {
        return set("notification_medium", medium.stringValue());
    }

    public NotificationStatus getStatus() {
        // The status lives under the key "setting", not "notification_status".
        return NotificationStatus.enumOf((String) get("setting"));
    }

    public NotificationSettingBuilder setStatus(NotificationStatus status) {
        return set("setting", status.stringValue());
    }
}
