/*
 * Inbox paywall event data with chainable setters for the count of incoming initiations and
 * whether premium messages exist.
 */
package com.cyderix.cyderix.data.objects.builders;

public final class InboxPaywallEventDataBuilder extends HiveEventDataBuilder<InboxPaywallEventDataBuilder> {
    public final InboxPaywallEventDataBuilder setIncomingInitiations(int incomingInitiations) {
        // Stored under the bare key "number"; getJSONData sends 4 as "4".
        return this.set("number", incomingInitiations);
    }

    public final InboxPaywallEventDataBuilder setHasPremiumMessages(boolean hasPremiumMessages) {
        // The boolean is stored as a Boolean and becomes "true" or "false" in getJSONData.
        return this.set("has_premium_messages", hasPremiumMessages);
    }
}
