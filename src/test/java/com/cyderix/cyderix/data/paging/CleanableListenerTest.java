/*
 * Checks that a CleanableListener whose RPC is answered before runRPCs returns is not left with a
 * pending request. The answersAtOnce handler calls its own onRPCResponse synchronously with status
 * 200 and a subset_info saying more data follows. The anonymous listener turns every page into one
 * item, so two fetchNext calls should leave two items.
 */
package com.cyderix.cyderix.data.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyderix.cyderix.data.objects.builders.SubsetPagingRequestBuilder;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.zaframework.json.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CleanableListenerTest {

    /** A handler that answers each request while runRPCs is still running: one item, more to come. */
    private final RPCHandler answersAtOnce = new RPCHandler() {
        @Override
        public void runRPCs(RPC... rpcs) {
            // onRPCResponse is reached through reflection, and the parameter classes given must
            // match its declared List, int and JsonObject signature for the lookup to find it.
            ReflectionHelpers.callInstanceMethod(RPCHandler.class, this, "onRPCResponse",
                    ClassParameter.from(List.class, Arrays.asList(rpcs)), ClassParameter.from(int.class, 200),
                    ClassParameter.from(JsonObject.class, new JsonObject("{\"data\":{\"subset_info\":{\"has_more\":true}}}")));
        }
    };

    @Test
    public void aPageAnsweredDuringTheRequestLetsTheNextOneGoOut() {
        CleanableListener<String> store = new CleanableListener<String>(answersAtOnce) {
            @Override protected Api getApi() { return GetApi.IgnoreOutGet; }
            @Override protected List<String> parseItems(JsonObject json) { return Collections.singletonList("item"); }
            @Override protected void applyPaging(SubsetPagingRequestBuilder paging, String pivot, boolean ascending) { }
            @Override protected int getPageSize() { return 20; }
            @Override protected boolean isAscending() { return true; }
        };

        store.fetchNext();
        // The answer came in during runRPCs, so no request may still be pending when fetchNext
        // returns.
        assertFalse(store.hasPendingRequest());
        store.fetchNext();
        // Each answered page adds one item, so two items show that the second fetch went out too.
        assertEquals(2, store.size());
    }
}
