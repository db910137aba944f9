/*
 * Lists the two upsell kinds: BOOST and PREMIUM_MESSAGING.
 */
package com.cyderix.cyderix.ui.inbox;

public enum UpsellType {
    BOOST,
    PREMIUM_MESSAGING
}
