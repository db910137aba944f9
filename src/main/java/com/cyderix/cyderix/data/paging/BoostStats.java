/*
 * Pages through boost statistics from the BoostStatsGet API, five items per request in ascending
 * order. Each item's sort key becomes the string pivot for the next or previous page. Parsing
 * turns the data.boost_stats_list.list_item array into list items in server order.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.BoostStatsListItem;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.RpcApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoostStats extends PivotPagingStore<BoostStatsListItem> {

    @Override
    protected Api getApi() {
        return RpcApi.BoostStatsGet;
    }

    @Override
    protected int getPageSize() {
        // Sent as the range size on every NEXT, PREVIOUS and RESET request.
        return 5;
    }

    @Override
    protected boolean isAscending() {
        return true;
    }

    @Override
    protected List<BoostStatsListItem> parseItems(JsonObject json) {
        List<BoostStatsListItem> items = new ArrayList<BoostStatsListItem>();

        // The response must be data.boost_stats_list.list_item. Each entry is cast to JsonObject,
        // so a non-object entry throws.
        JsonObject listJson = json.getJSONObject("data").getJSONObject("boost_stats_list");
        JsonArray itemJsons = listJson.getJSONArray("list_item");
        Iterator iterator = itemJsons.iterator();
        while (iterator.hasNext()) {
            JsonObject itemJson = (JsonObject) iterator.next();
            BoostStatsListItem item = new BoostStatsListItem(itemJson);
            items.add(item);
        }
        return items;
    }

    @Override
    protected String getPivotKey(BoostStatsListItem item) {
        // A null key is allowed: the base class then walks forward to the next loaded item that
        // has one.
        return item.getSortKey();
    }

}
