/*
 * Holds badge counts keyed by badge type and announces changes app-wide. broadcastCountersChanged
 * sends an Intent with the action BROADCAST_ACTION_COUNTERS_CHANGED, carrying the counters under
 * the class's canonical name as the extra key. getCounter turns the JSON into a map on first use.
 */
package com.cyderix.cyderix.data.objects.json;

import android.content.Intent;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.objects.json.mutable.MutableCounters;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

import java.util.HashMap;

public class Counters extends MutatableJSONBackedObject<MutableCounters> {

    public static final String BROADCAST_ACTION_COUNTERS_CHANGED = Counters.class.getCanonicalName() + ".BROADCAST_ACTION_COUNTERS_CHANGED";

    /**
     * Built by the first getCounter call and never rebuilt, so later changes to the backing JSON
     * do not show up here.
     */
    private HashMap<BadgeType, Integer> counters;

    public Counters(JsonObject jsonObject) {
        super(jsonObject);
    }

    public static void broadcastCountersChanged(Counters counters) {
        Intent intent = new Intent(BROADCAST_ACTION_COUNTERS_CHANGED);
        intent.putExtra(Counters.class.getCanonicalName(), counters);
        CyderixApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    protected MutableCounters getMutableCopy() {
        return new MutableCounters(this.jsonObject);
    }

    public Integer getCounter(BadgeType badgeType) {
        if (this.counters == null) {
            this.counters = new HashMap<BadgeType, Integer>();

            // Every top-level key is tried as a badge name, and its count member becomes the
            // value. Keys that enumOf maps to null, and entries without a count, are skipped, so
            // getCounter returns null for those badges.
            for (String key : this.jsonObject.keys()) {
                BadgeType counterBadgeType = BadgeType.enumOf(key);
                Integer counterValue = this.jsonObject.getJSONObject(key).getInteger("count");
                if(counterBadgeType != null && counterValue != null){
                    this.counters.put(counterBadgeType, counterValue);
                }
            }
        }
        return this.counters.get(badgeType);
    }
}
