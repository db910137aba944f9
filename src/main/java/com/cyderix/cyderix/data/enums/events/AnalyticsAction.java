/*
 * Maps each analytics action to the short code it is reported with. enumOf turns a code back into
 * a constant, and stringValue exposes the code through StringValued.
 */
package com.cyderix.cyderix.data.enums.events;

import com.cyderix.cyderix.data.events.StringValued;

public enum AnalyticsAction implements StringValued {

    CarouselReplyMaybe("crm"),
    CarouselReplyNo("crn"),
    CarouselReplyYes("cry"),
    Chat("ch"),
    ChatRequestAccept("fa"),
    ChatRequestExplicit("fr"),
    Flirt("fl"),
    FlirtIntention("fi"),
    Gift("gi"),
    Message("fl+ch"),
    MegaFlirt("mf"),
    MyProfile("mymp"),
    PurchaseBoost("pb"),
    SmartPickNo("zsn"),
    SmartPickYes("zsy"),
    SmartPickV2Yes("za"),
    SmartPickV2No("zd"),
    Wink("wi");

    public final String value;

    AnalyticsAction(String value) {
        this.value = value;
    }

    public static AnalyticsAction enumOf(final String value) {
        for (final AnalyticsAction analyticsAction : AnalyticsAction.values()) {
            // Matching ignores case, so "CRY" and "cry" both give CarouselReplyYes.
            if (analyticsAction.value.equalsIgnoreCase(value)) {
                return analyticsAction;
            }
        }
        // Returns null when no code matches, including for a null argument, because
        // equalsIgnoreCase(null) is false.
        return null;
    }

    @Override
    public String stringValue() { return value; }
}
