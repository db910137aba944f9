/*
 * Caches gifts in memory by integer id and initialises each one as it is stored; a later gift with
 * the same id replaces the earlier one.
 */
package com.cyderix.cyderix.data.managers.reactive;

import android.util.SparseArray;

import com.cyderix.cyderix.data.objects.gson.Gift;

import java.util.List;

public final class GiftRepository {
    private final SparseArray<Gift> giftsById = new SparseArray<>();

    public final void cacheGifts(List<Gift> gifts) {
        for (Gift gift : gifts) {
            this.giftsById.put(gift.getId(), gift);
            gift.init();
        }
    }

    public final Gift getGift(Integer id) {
        // A null id throws on unboxing, and an id that was never cached returns null.
        return this.giftsById.get(id.intValue());
    }

    public final void clearGifts() {
        this.giftsById.clear();
    }
}
