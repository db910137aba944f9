/*
 * Builds paging parameters for fetching a subset around a pivot: a signed range plus pivot values,
 * all under keys that start with "subset_".
 */
package com.cyderix.cyderix.data.objects.builders;

public class SubsetPagingRequestBuilder extends AbstractBuilder<SubsetPagingRequestBuilder> {

    public SubsetPagingRequestBuilder setRange(int range, boolean forward) {
        // For example, range 20 with forward false stores -20, while range -5 with forward true
        // stays -5.
        return super.set("subset_range", forward ? range : -range);     // positive subset_range = forward, negative subset_range = backwards
    }

    public SubsetPagingRequestBuilder setTimePivot(Long timePivot) {
        return super.set("subset_time", timePivot);
    }

    public SubsetPagingRequestBuilder setGuidPivot(String guidPivot) {
        return super.set("subset_guid", guidPivot);
    }

    public SubsetPagingRequestBuilder setPivot(String key, String value) {
        // Any key gets the prefix; for example, "guid" gives "subset_guid", the same key
        // setGuidPivot writes.
        return super.set("subset_" + key, value);
    }
}
