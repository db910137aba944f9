/*
 * Checks the parameter map that SubsetPagingRequestBuilder produces for one page request. The sign
 * of the range carries the direction, a null pivot leaves no key, and asMap returns a snapshot
 * that later setter calls do not change.
 */
package com.cyderix.cyderix.data.objects.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

public class SubsetPagingRequestBuilderTest {

    @Test
    public void backwardPageRequestCarriesNegativeRangeAndNoNullPivot() {
        Map<String, Object> params = new SubsetPagingRequestBuilder()
                .setRange(20, false)
                .setTimePivot(null)
                .setGuidPivot("g42")
                .asMap();

        // The false flag turns a range of 20 into -20.
        assertEquals(-20, params.get("subset_range"));
        assertEquals("g42", params.get("subset_guid"));
        assertFalse(params.containsKey("subset_time"));
        assertEquals(2, params.size());
    }

    @Test
    public void namedPivotWritesTheSameKeyAsTheTypedSetter() {
        SubsetPagingRequestBuilder builder = new SubsetPagingRequestBuilder().setRange(10, true).setTimePivot(5L);
        Map<String, Object> before = builder.asMap();
        // Naming the pivot time writes the same subset_time key as setTimePivot, replacing 5L with
        // the string 99.
        builder.setPivot("time", "99");

        assertEquals(10, before.get("subset_range"));
        assertEquals(5L, before.get("subset_time"));
        // asMap hands out a copy; the later setPivot replaced the time pivot in the builder only
        assertEquals("99", builder.asMap().get("subset_time"));
    }
}
