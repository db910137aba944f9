/*
 * A coin summary built from an existing ZObject whose coins-earned-today value can be changed
 * afterwards through the parent's update, keyed by the shared descriptor.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.cyderix.data.objects.json.CarouselCoinSummary;
import com.cyderix.cyderix.data.objects.json.ZObject;

public class MutableCarouselCoinSummary extends CarouselCoinSummary {

    public MutableCarouselCoinSummary(ZObject object) {
        super(object);
    }

    public void setCoinsEarnedToday(Integer coinsEarnedToday) {
        this.update(CarouselCoinSummary.DescriptorKey.COINS_EARNED_TODAY, coinsEarnedToday);
    }
}
