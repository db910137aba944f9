/*
 * Layers per-badge counter changes over counters parsed from JSON. Changed values live in a map
 * keyed by badge type and take precedence in getCounter, so increment and reset build on whatever
 * value is currently visible, whether parsed or changed.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.objects.json.Counters;

import java.util.HashMap;

/**
 * See {@link Counters}.
 */
public class MutableCounters extends Counters {

  private HashMap<BadgeType, Integer> mutatedCounters = new HashMap<BadgeType, Integer>();

  public MutableCounters(JsonObject jsonObject) {
    super(jsonObject);
  }

  @Override
  public Integer getCounter(BadgeType type) {
    if (mutatedCounters.containsKey(type)) {
      return mutatedCounters.get(type);
    } else {
      return super.getCounter(type);
    }
  }

  public void incrementCounter(BadgeType type) {
    Integer count = getCounter(type);
    if (count == null) {
      count = 1;
    } else {
      count++;
    }
    mutatedCounters.put(type, count);
  }

  public void resetCounter(BadgeType type) {
    Integer count = getCounter(type);
    // Zero is written only when the visible count is non-null and non-zero, so a counter that is
    // absent stays absent.
    if (count != null && count != 0) {
      mutatedCounters.put(type, 0);
    }
  }
}
