/*
 * Builds push notification event data: type and key strings, plus a boxed Boolean for whether the
 * app was in the background. Each setter ignores set's return value and returns this itself.
 */
package com.cyderix.cyderix.data.objects.builders;

public final class PushNotificationHiveEventDataBuilder extends HiveEventDataBuilder<PushNotificationHiveEventDataBuilder> {
    public final PushNotificationHiveEventDataBuilder setNotificationType(String type) {
        this.set("type", type);
        return this;
    }

    public final PushNotificationHiveEventDataBuilder setEventKey(String key) {
        this.set("key", key);
        return this;
    }

    public final PushNotificationHiveEventDataBuilder setApplicationBackground(Boolean background) {
        this.set("background", background);
        return this;
    }
}
