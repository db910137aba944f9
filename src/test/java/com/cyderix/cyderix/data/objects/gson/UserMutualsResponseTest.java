/*
 * Deserializes user mutuals responses with plain Gson and checks the getters over them. Paging
 * figures come from subset_info, items come from user_mutual_list.list_item, and each item's
 * details come from its nested user_mutual object. An empty object stands for a response with none
 * of these parts.
 */
package com.cyderix.cyderix.data.objects.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class UserMutualsResponseTest {

    @Test
    public void readsAPageOfMutualsWithItsPagingInfo() {
        String json = "{\"subset_info\":{\"total_count\":3,\"count\":2,\"start_index\":0,\"end_index\":1,\"has_more\":true},"
                + "\"user_mutual_list\":{\"list_item\":["
                + "{\"sort_key\":\"a\",\"user_mutual\":{\"source\":\"carousel\",\"has_viewed\":true,\"personals_user_ref\":{\"guid\":\"g1\"}}},"
                + "{\"sort_key\":\"b\"}]}}";

        UserMutualsResponse response = new Gson().fromJson(json, UserMutualsResponse.class);

        assertEquals(Integer.valueOf(3), response.getTotalCount());
        assertEquals(Boolean.TRUE, response.hasMoreData());
        assertEquals(2, response.getData().size());
        UserMutual seen = response.getData().get(0);
        // The guid is read from user_mutual.personals_user_ref.guid.
        assertEquals("g1", seen.getUserGuid());
        assertEquals("carousel", seen.getSource());
        // has_viewed set to true makes this mutual not new.
        assertFalse(seen.isNew());
        // a mutual without its nested data counts as new
        assertTrue(response.getData().get(1).isNew());
    }

    @Test
    public void lastPageWithoutSubsetInfoLeavesPagingUnknown() {
        UserMutualsResponse response = new Gson().fromJson("{}", UserMutualsResponse.class);

        // Without subset_info the paging getters give null rather than false or zero, while
        // getData still returns an empty list.
        assertNull(response.hasMoreData());
        assertNull(response.getTotalCount());
        assertTrue(response.getData().isEmpty());
    }
}
