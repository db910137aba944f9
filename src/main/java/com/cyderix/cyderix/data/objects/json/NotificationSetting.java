/*
 * Exposes one notification setting as three enums, the app, the medium and the status. Each getter
 * converts its string field with that enum's enumOf every time it is called.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.notificationsettings.NotificationApp;
import com.cyderix.cyderix.data.notificationsettings.NotificationMedium;
import com.cyderix.cyderix.data.notificationsettings.NotificationStatus;

public class NotificationSetting extends JSONBackedObject {

    public NotificationSetting(JsonObject jsonObject) {
        super(jsonObject);
    }

    public NotificationApp getApp() {
        return NotificationApp.enumOf((jsonObject.getString("application_name")));
    }

    public NotificationMedium getMedium() {
        return NotificationMedium.enumOf((jsonObject.getString("medium_name")));
    }

    public NotificationStatus getStatus() {
        return NotificationStatus.enumOf(jsonObject.getString("setting_status"));
    }

}
