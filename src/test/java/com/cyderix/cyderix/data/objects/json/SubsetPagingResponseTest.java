/*
 * Checks how SubsetPagingResponse reads the subset_info block of a paged response, where values
 * may arrive as strings or as JSON booleans. The subsetInfo helper digs out data.subset_info, so
 * each test supplies only the raw response.
 */
package com.cyderix.cyderix.data.objects.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyderix.zaframework.json.JsonObject;

import org.junit.Test;

public class SubsetPagingResponseTest {

    private static SubsetPagingResponse subsetInfo(String json) {
        return new SubsetPagingResponse(new JsonObject(json).getJSONObject("data").getJSONObject("subset_info"));
    }

    @Test
    public void pageInfoOfAResponseTellsTheNextPivotAndWhetherMoreFollow() {
        SubsetPagingResponse page = subsetInfo("{\"data\":{\"subset_info\":{\"total_count\":\"42\",\"has_more\":\"1\","
                + "\"time\":\"1600000000\",\"guid\":\"g9\",\"start_index\":\"0\",\"end_index\":\"19\"}}}");

        // has_more given as the string 1 reads as true; the second test shows that a JSON false
        // reads as false.
        assertTrue(page.getHasMore());
        // a guid pivot wins over a time pivot
        assertEquals("g9", page.getPivotIdentifier());
        assertEquals(Integer.valueOf(42), page.getApproximateTotalCount());
        // end_index 19 after start_index 0 describes a page of twenty items.
        assertEquals(Integer.valueOf(19), page.getEndIndex());
    }

    @Test
    public void lastPageWithoutPivotHasNoMore() {
        SubsetPagingResponse page = subsetInfo("{\"data\":{\"subset_info\":{\"has_more\":false}}}");

        assertFalse(page.getHasMore());
        // With neither guid nor time, the pivot identifier is null.
        assertNull(page.getPivotIdentifier());
    }
}
