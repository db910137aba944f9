/*
 * Chainable event data for a sent gift: where it was bought, the gift id, and the coin cost.
 */
package com.cyderix.cyderix.data.objects.builders;

public class GiftSentHiveEventDataBuilder extends HiveEventDataBuilder<GiftSentHiveEventDataBuilder> {

    public static final String MESSAGE_WINDOW = "message_window";
    public static final String GIFT_DISPLAY = "gift_display";
    public static final String PROFILE_MESSAGE_BAR = "profile_message_bar";

    public GiftSentHiveEventDataBuilder setLocation(String location) {
        // The key is the mixed-case "Purchase_Location", and it is sent exactly as written.
        return set("Purchase_Location", location);
    }

    public GiftSentHiveEventDataBuilder setGiftId(String giftId) {
        return set("gift_id", giftId);
    }

    /**
     * Stored as an Integer, so a cost of 25 becomes "25" in getJSONData.
     */
    public GiftSentHiveEventDataBuilder setCost(int giftCoinCost) {
        return set("gift_coin_cost", giftCoinCost);
    }
}
