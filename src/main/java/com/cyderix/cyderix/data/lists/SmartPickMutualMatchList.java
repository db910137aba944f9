/*
 * A paged list of mutual smart pick matches that gives the base PagedList its pieces: the API, a
 * fixed page size, each match's sort key as its pagination key, the opt nodes for every request,
 * and a parser for one page of the response. The base class owns the requests and the paging
 * state.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.lists.paging.PagedList;
import com.cyderix.cyderix.data.objects.json.SmartPickV2MutualMatch;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmartPickMutualMatchList extends PagedList<SmartPickV2MutualMatch> {

    @Override
    protected Api getApi() {
        return RpcApi.SmartPickMututalMatchesGet;
    }

    @Override
    protected String getPaginationKey(final SmartPickV2MutualMatch smartPickMutualMatch) {
        // Each match's sort key is its pagination key.
        return smartPickMutualMatch.getSortKey();
    }

    @Override
    protected List<SmartPickV2MutualMatch> parseItems(final JsonObject rpcResponse) {
        // Entries are read from data, then mutual_match_list, then list_item, and each entry
        // object is parsed as a whole, with no nested wrapper to unpack.
        final JsonArray listItemJsonArray = rpcResponse.getJSONObject("data").getJSONObject("mutual_match_list").getJSONArray("list_item");
        final List<SmartPickV2MutualMatch> results = new ArrayList<SmartPickV2MutualMatch>(listItemJsonArray.length());
        final Iterator iterator = listItemJsonArray.iterator();
        while (iterator.hasNext()) {
            final JsonObject jsonObject = (JsonObject) iterator.next();
            results.add(new SmartPickV2MutualMatch(jsonObject));
        }
        return results;
    }

    @Override
    protected void addRequestOptions(final RPC rpc, final Map<String, Object> paginationParameters, final Map<String, Object> operationParameters) {
        // Asks for user, relationship and photo set nodes on each page request.
        rpc.addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
    }

    @Override
    protected int getPageSize() {
        // Fixed at 20, unlike the search list, which reads its page size from the app config.
        return 20;
    }

    @Override
    protected boolean isPaged() {
        return true;
    }

}
