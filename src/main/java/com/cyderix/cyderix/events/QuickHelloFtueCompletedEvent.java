package com.cyderix.cyderix.events;

/**
 * Posted when the quick hello first-time walkthrough has been completed; carries no data.
 */
public final class QuickHelloFtueCompletedEvent {
    public QuickHelloFtueCompletedEvent() {
    }
}
