/*
 * Loads blocked-user entries page by page from the IgnoreOutGet API, twenty per request in
 * ascending order, with photo sets requested alongside. Each entry's blocked timestamp serves as
 * its time pivot. The paging flow itself is inherited; this class only supplies the API, page
 * size, pivot, extra request node and response parsing.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.BlockedUserItem;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlockedUserStore extends TimePivotPagedList<BlockedUserItem> {
    @Override
    protected Long pivotOf(BlockedUserItem item) {
        // Entries are ordered for paging by when they were blocked; allowsNullPivot returning true
        // declares that a null timestamp is acceptable for this store.
        return item.getBlockedTimestamp();
    }

    @Override
    protected Api getApi() {
        return GetApi.IgnoreOutGet;
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    protected void addRequestNodes(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        // Only adds the photo-set node; the paging parameters are merged into the request by the
        // base class after this returns.
        rpc.addOptNodes(OptNode.PhotoSets);
    }

    @Override
    protected List<BlockedUserItem> parseItems(JsonObject json) {
        // The response must be data.result_list.result. Each array entry is cast to JsonObject,
        // so a non-object entry throws, and items keep the server's order.
        JsonObject listJson = json.getJSONObject("data").getJSONObject("result_list");
        JsonArray itemJsons = listJson.getJSONArray("result");

        // Sized to the array length, since every entry becomes exactly one item.
        List<BlockedUserItem> items = new ArrayList<BlockedUserItem>(itemJsons.length());
        Iterator iterator = itemJsons.iterator();
        while (iterator.hasNext()) {
            JsonObject itemJson = (JsonObject) iterator.next();
            BlockedUserItem blocked = new BlockedUserItem(itemJson);
            items.add(blocked);
        }
        return items;
    }

    @Override
    protected boolean allowsNullPivot() {
        return true;
    }

    @Override
    protected boolean isAscending() {
        return true;
    }
}
