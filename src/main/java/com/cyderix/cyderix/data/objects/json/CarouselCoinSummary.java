/*
 * Reads a carousel coin summary from JSON through descriptors: putDescriptors maps three integer
 * fields and one comma-separated list of actions to keys, and each getter reads its value by key.
 * getMutableCopy wraps this summary in a MutableCarouselCoinSummary.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.cyderix.data.enums.CarouselAnswer;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.mutable.MutableCarouselCoinSummary;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableZObject;

import java.util.List;

public class CarouselCoinSummary extends MutatableZObject<MutableCarouselCoinSummary> {

    public enum DescriptorKey implements ZObject.DescriptorKey {
        MAX_COIN_LIMIT,
        COINS_EARNED_TODAY,
        COINS_PER_ACTION,
        EARNABLE_ACTIONS
    }

    public CarouselCoinSummary(JsonObject jsonObject) {
        super(jsonObject);
    }

    public CarouselCoinSummary(ZObject other) {
        super(other);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap descriptors) {
        descriptors.put(DescriptorKey.MAX_COIN_LIMIT, Integer.class, "max_coin_limit");
        descriptors.put(DescriptorKey.COINS_EARNED_TODAY, Integer.class, "total_coins_earned_today");
        descriptors.put(DescriptorKey.COINS_PER_ACTION, Integer.class, "coins_per_action");
        // "earnable_actions" arrives as a single string, and populateList casts it to String, so a
        // value of any other type throws ClassCastException.
        descriptors.put(DescriptorKey.EARNABLE_ACTIONS, new ZObject.ListDescriptor<CarouselAnswer>("earnable_actions") {
            @Override
            protected void populateList(Object value, List<CarouselAnswer> outList) {
                String string = (String) value;
                // String.split drops trailing empty parts, so "a,b," gives two entries; parts are
                // not trimmed, so in "a, b" the second part reaches enumOf with its leading space.
                String[] values = string.split(",");
                for (String s : values) {
                    CarouselAnswer earnableAction = CarouselAnswer.enumOf(s);
                    // Null results from enumOf are skipped, so the list never holds null and holds
                    // fewer entries than the string has parts whenever a part does not resolve.
                    if (earnableAction != null) {
                        outList.add(earnableAction);
                    }
                }
            }

        });
        return DescriptorKey.class;
    }

    @Override
    protected MutableCarouselCoinSummary getMutableCopy() {
        return new MutableCarouselCoinSummary(this);
    }

    public Integer getMaxCoinLimit() {
        return getInteger(DescriptorKey.MAX_COIN_LIMIT);
    }

    public Integer getCoinsEarnedToday() {
        return getInteger(DescriptorKey.COINS_EARNED_TODAY);
    }

    public Integer getCoinsPerAction() {
        return getInteger(DescriptorKey.COINS_PER_ACTION);
    }

    public List<CarouselAnswer> getEarnableActions() {
        return getList(DescriptorKey.EARNABLE_ACTIONS);
    }
}
