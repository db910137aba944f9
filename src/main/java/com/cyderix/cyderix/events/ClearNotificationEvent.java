package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.events.BadgeType;

/**
 * Clears the notification badge of one counter type; the type may be null, which clears none.
 */
public final class ClearNotificationEvent {
    public final BadgeType badgeType;

    public ClearNotificationEvent(BadgeType badgeType) {
        this.badgeType = badgeType;
    }
}
