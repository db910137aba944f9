package com.cyderix.cyderix.events;

/**
 * Posted when a subscription purchase has completed; carries no data.
 */
public final class SubscriptionPurchasedEvent {
    public SubscriptionPurchasedEvent() {
    }
}
