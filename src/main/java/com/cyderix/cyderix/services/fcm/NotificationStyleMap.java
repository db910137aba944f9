/*
 * Lookup table from NotificationSound ordinals to switch case numbers, with NONE, DEFAULT and
 * BUBBLE mapped to 1, 2 and 3.
 */
package com.cyderix.cyderix.services.fcm;

import com.cyderix.cyderix.data.events.NotificationSound;

/**
 * Maps {@link NotificationSound} ordinals to switch case indexes.
 */
public final class NotificationStyleMap {
    /**
     * The table is sized to the enum, so any other constant keeps 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$cyderix$cyderix$data$events$NotificationSound = new int[NotificationSound.values().length];

    static {
        $SwitchMap$com$cyderix$cyderix$data$events$NotificationSound[NotificationSound.NONE.ordinal()] = 1;
        $SwitchMap$com$cyderix$cyderix$data$events$NotificationSound[NotificationSound.DEFAULT.ordinal()] = 2;
        $SwitchMap$com$cyderix$cyderix$data$events$NotificationSound[NotificationSound.BUBBLE.ordinal()] = 3;
    }
}
