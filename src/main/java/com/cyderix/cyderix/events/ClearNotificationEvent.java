package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.events.CarouselType;

/**
 * Clears the notification badge of one counter type; the type may be null, which clears none.
 */
public final class ClearNotificationEvent {
    public final CarouselType badgeType;

    public ClearNotificationEvent(CarouselType badgeType) {
        this.badgeType = badgeType;
    }
}
